package me.syviria.android.app.fragments.grupe;

import me.syviria.android.app.fragments.pretraga.ObjectItem;

/**
 * A title row in a select list or in the category groups list, with its text styling.
 */
public class TitleObjectItem extends ObjectItem<String> {

    public boolean bold;
    public boolean italic;
    public boolean underline;
    public boolean allCaps;

    /**
     * When set, GroupCategoryAdapter shows a "NAZAD" link next to the title that calls it.
     */
    private OnCloseListener onCloseListener;

    public TitleObjectItem(String title) {
        super(title);
    }

    public OnCloseListener getOnCloseListener() {
        return onCloseListener;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
