package me.syviria.android.app.fragments.pretraga;

/**
 * One row of a select list (PopupTextView, SelectView and their adapters): the wrapped item plus
 * its row state.
 *
 * @param <T> type of the wrapped item
 */
public class ObjectItem<T> {

    /**
     * The wrapped value. Its toString() is the row text unless a subclass overrides getName.
     */
    public T item;

    /**
     * For a child row, the item of its header (or any other marker of the group it belongs to);
     * null for rows that belong to no group.
     */
    public Object parent;

    /**
     * Group header: a tap expands or collapses the rows whose parent is this item's item.
     */
    public boolean isParent;

    public boolean isClickable = true;
    public boolean isSelected;

    /**
     * Hidden rows keep their place in the list but are not shown.
     */
    public boolean isVisible = true;

    /**
     * Set by SelectViewDropdownAdapter on a header: true while its children are shown.
     */
    public Boolean options;

    public ObjectItem(T item) {
        this.item = item;
    }

    /**
     * isParent true makes the row a group header.
     */
    public ObjectItem(T item, boolean isParent) {
        this.item = item;
        this.isParent = isParent;
    }

    /**
     * A child row of the group parent. It starts hidden (collapsed) until its header is opened.
     */
    public ObjectItem(T item, Object parent) {
        this.item = item;
        this.parent = parent;
        this.isVisible = parent == null;
    }

    /**
     * Text shown for the row: the item's text, or "" for a null item.
     */
    public String getName() {
        return item == null ? "" : item.toString();
    }

    /**
     * Same as getName.
     */
    public String getLabel() {
        return getName();
    }

    public T getItemValue() {
        return item;
    }

    @Override
    public String toString() {
        return getName();
    }
}
