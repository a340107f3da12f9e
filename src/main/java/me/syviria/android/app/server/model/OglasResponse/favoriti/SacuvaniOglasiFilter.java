package me.syviria.android.app.server.model.OglasResponse.favoriti;

/**
 * One choice of a filter dialog: the value it stands for (as text), its label and whether it is
 * the current choice.
 */
public class SacuvaniOglasiFilter {
    private String status;
    private String title;
    private boolean selected;

    public SacuvaniOglasiFilter(String status, String title, boolean selected) {
        this.status = status;
        this.title = title;
        this.selected = selected;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
