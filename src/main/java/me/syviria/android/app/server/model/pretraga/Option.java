package me.syviria.android.app.server.model.pretraga;

/**
 * One choice of a multiselect: its title, whether it is checked, and the object it stands for
 * (an Equipment, a City, ...) when it was built from one.
 */
public class Option {
    private String title;
    private boolean checked;
    private Object optionObject;

    public Object getOptionObject() {
        return optionObject;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setOptionObject(Object optionObject) {
        this.optionObject = optionObject;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
