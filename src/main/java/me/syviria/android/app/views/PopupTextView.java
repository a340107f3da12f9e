package me.syviria.android.app.views;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.create.SelectViewDropdownAdapter;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.util.Date;
import me.syviria.android.app.util.DateUtil;
import me.syviria.android.app.util.LogUtil;

/**
 * A text view that works as a spinner: a tap opens a list dialog (SelectView) over its items, and
 * the picked item's text is shown. Modes:
 * <ul>
 * <li>single pick (default): a flat list, or a grouped dropdown when the list has group headers or
 * child rows;</li>
 * <li>multiselect: a list with check boxes, the text is the picked names joined by ", ";</li>
 * <li>date (setIsDate): a date picker, the picked item wraps a util.Date.</li>
 * </ul>
 * A pick by the user and select(...) both call the listener; select(position, false) and
 * setItems(list) / setItems(list, boolean) do not. A listener set with
 * setOnItemSelectedListenerNoSelect is called only for picks by the user.
 */
public class PopupTextView extends AppCompatTextView {

    private static final String SEARCH_HINT = "Pretraži";
    private static final String NO_SELECTION_TEXT = "Izaberi";

    private LinkedList<ObjectItem> items = new LinkedList<>();
    private int selectedIndex = -1;
    private ObjectItem selectedDate;

    private boolean closeOnSelect;
    private boolean multiselect;
    private boolean isDate;

    protected Dialog dialog;

    private OnItemSelected onItemSelected;
    private boolean notifyOnSelect = true;
    private OnItemSelectedWithOldItem onItemSelectedWithOldItem;
    private OnItemsSelected onItemsSelected;

    /**
     * Last selection reported through onItemsSelected, so the same selection is reported once
     * even though the multiselect dialog reports it on confirm, dismiss and cancel.
     */
    private List<ObjectItem> reportedSelection;

    public interface OnItemSelected {
        void onItemClicked(PopupTextView view, ObjectItem item, int position);
    }

    /**
     * Gets the new item alone and then together with the item selected before it (null if none).
     */
    public interface OnItemSelectedWithOldItem {
        void onItemSelected(PopupTextView view, ObjectItem item, int position);

        void onItemSelected(PopupTextView view, ObjectItem newItem, int position, ObjectItem oldItem);
    }

    /**
     * onItemClicked for every row toggled, with its position in getItems(); onItemsSelected with
     * all selected items when the multiselect dialog is confirmed or closed.
     */
    public interface OnItemsSelected {
        void onItemClicked(PopupTextView view, ObjectItem item, int position);

        void onItemsSelected(PopupTextView view, List<ObjectItem> items);
    }

    public PopupTextView(Context context) {
        super(context);
        init();
    }

    public PopupTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopupTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(view -> {
            try {
                openDialog();
            } catch (Exception e) {
                LogUtil.printExceptions(e);
            }
        });
    }

    /**
     * Opens the dialog for the current mode. Nothing opens for an empty list.
     */
    protected void openDialog() {
        if (isDate) {
            openDatePicker();
            return;
        }
        if (items == null || items.isEmpty()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (multiselect) {
            reportedSelection = getSelectedItems();
            dialog = SelectView.createMultiselectView(items, getContext(), SEARCH_HINT, new SelectView.OnItemsSelectedListener() {
                @Override
                public void onItemClicked(ObjectItem item, int position) {
                    if (onItemsSelected != null) {
                        onItemsSelected.onItemClicked(PopupTextView.this, item, items.indexOf(item));
                    }
                }

                @Override
                public void onItemsSelected(List<ObjectItem> selected) {
                    onMultiselectDone(selected);
                }
            });
        } else if (hasGroups()) {
            dialog = SelectView.createDropdownView(items, getContext(), SEARCH_HINT, false, new SelectViewDropdownAdapter.Listener() {
                @Override
                public void onItemSelected(ObjectItem item, int position) {
                    onPicked(item);
                }

                @Override
                public void onShowAll(ObjectItem item, int position) {
                }
            });
        } else {
            dialog = SelectView.createSelectView(items, getContext(), SEARCH_HINT, (item, position) -> onPicked(item));
        }
    }

    private boolean hasGroups() {
        for (ObjectItem item : items) {
            if (item.isParent || item.parent != null) {
                return true;
            }
        }
        return false;
    }

    private void openDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (selectedDate != null) {
            Date date = (Date) selectedDate.item;
            year = date.year;
            month = date.month;
            day = date.date;
        }
        DatePickerDialog picker = new DatePickerDialog(getContext(),
                (datePicker, y, m, d) -> selectDate(new Date(y, m + 1, d), true), year, month - 1, day);
        dialog = picker;
        picker.show();
    }

    /**
     * A row picked by the user in the single-pick dialog.
     */
    protected void onPicked(ObjectItem item) {
        int position = items.indexOf(item);
        ObjectItem oldItem = getSelectedItem();
        showSelection(position);
        notifySelected(item, position, oldItem, true);
        if (closeOnSelect && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The multiselect dialog was confirmed or closed. With closeOnSelect a confirm also closes it.
     */
    private void onMultiselectDone(List<ObjectItem> selected) {
        showMultiselectText();
        if (reportedSelection == null || !reportedSelection.equals(selected)) {
            reportedSelection = new ArrayList<>(selected);
            if (onItemsSelected != null) {
                onItemsSelected.onItemsSelected(this, selected);
            }
        }
        if (closeOnSelect && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Marks the item at position as the only selected one and shows its text. -1 clears the
     * selection and keeps the text.
     */
    private void showSelection(int position) {
        for (ObjectItem item : items) {
            item.isSelected = false;
        }
        selectedIndex = position;
        if (position < 0 || position >= items.size()) {
            selectedIndex = -1;
            return;
        }
        ObjectItem item = items.get(position);
        item.isSelected = true;
        setText(item.getName());
    }

    private void showMultiselectText() {
        StringBuilder text = new StringBuilder();
        for (ObjectItem item : items) {
            if (item.isSelected) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(item.getName());
            }
        }
        setText(text.length() == 0 ? NO_SELECTION_TEXT : text.toString());
    }

    private void notifySelected(ObjectItem item, int position, ObjectItem oldItem, boolean byUser) {
        if (onItemSelected != null && (byUser || notifyOnSelect)) {
            onItemSelected.onItemClicked(this, item, position);
        }
        if (onItemSelectedWithOldItem != null) {
            onItemSelectedWithOldItem.onItemSelected(this, item, position);
            onItemSelectedWithOldItem.onItemSelected(this, item, position, oldItem);
        }
    }

    /**
     * Same as setItems(items, false): the text stays as it is (a layout's "+382" or "Izaberi") until
     * a row is picked or selected.
     */
    public void setItems(List<ObjectItem> items) {
        setItems(items, false);
    }

    /**
     * Replaces the list (a LinkedList is kept as it is, so later changes to it show in the dialog)
     * and clears the selected row; a multiselect's ticked items stay ticked. With showFirst the first row is selected and its text shown; no
     * listener is called either way.
     */
    public void setItems(List<ObjectItem> items, boolean showFirst) {
        replaceItems(items);
        if (showFirst && !this.items.isEmpty() && !multiselect) {
            showSelection(0);
        }
    }

    /**
     * Replaces the list and selects position like select(position), which calls the listener.
     * -1 leaves nothing selected.
     */
    public void setItems(List<ObjectItem> items, int position) {
        replaceItems(items);
        select(position);
    }

    private void replaceItems(List<ObjectItem> items) {
        if (items == null) {
            this.items = new LinkedList<>();
        } else if (items instanceof LinkedList) {
            this.items = (LinkedList<ObjectItem>) items;
        } else {
            this.items = new LinkedList<>(items);
        }
        selectedIndex = -1;
        reportedSelection = null;
    }

    public LinkedList<ObjectItem> getItems() {
        return items;
    }

    public ObjectItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Index of item in the list: the same object, or else the first row with the same text. -1
     * when there is none.
     */
    public int getPosition(ObjectItem item) {
        if (item == null) {
            return -1;
        }
        int index = items.indexOf(item);
        if (index != -1) {
            return index;
        }
        String name = item.getName();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same as select(position).
     */
    public void setSelection(int position) {
        select(position);
    }

    public void select(int position) {
        select(position, true);
    }

    /**
     * Selects the row at position and shows it; notify calls the listener. In multiselect mode the
     * row is added to the selection. A position outside the list changes nothing.
     */
    public void select(int position, boolean notify) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        ObjectItem item = items.get(position);
        if (multiselect) {
            item.isSelected = true;
            selectedIndex = position;
            showMultiselectText();
            if (notify && onItemsSelected != null) {
                onItemsSelected.onItemClicked(this, item, position);
                onItemsSelected.onItemsSelected(this, getSelectedItems());
            }
            return;
        }
        ObjectItem oldItem = getSelectedItem();
        showSelection(position);
        if (notify) {
            notifySelected(item, position, oldItem, false);
        }
    }

    /**
     * Multiselect: exactly the rows at these positions become selected (positions outside the list
     * are skipped), then onItemsSelected is called.
     */
    public void select(List<Integer> positions) {
        for (ObjectItem item : items) {
            item.isSelected = false;
        }
        for (Integer position : positions) {
            if (position != null && position >= 0 && position < items.size()) {
                items.get(position).isSelected = true;
                selectedIndex = position;
            }
        }
        showMultiselectText();
        if (onItemsSelected != null) {
            onItemsSelected.onItemsSelected(this, getSelectedItems());
        }
    }

    /**
     * Date mode: shows date and calls the listener with an item that wraps it.
     */
    public void selectDate(Date date) {
        selectDate(date, false);
    }

    private void selectDate(Date date, boolean byUser) {
        ObjectItem oldItem = selectedDate;
        selectedDate = new ObjectItem<>(date);
        setText(DateUtil.dateToString(date, getContext()));
        notifySelected(selectedDate, 0, oldItem, byUser);
    }

    /**
     * The selected row (the picked date in date mode), or null.
     */
    public ObjectItem getSelectedItem() {
        if (isDate) {
            return selectedDate;
        }
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            return null;
        }
        return items.get(selectedIndex);
    }

    public ObjectItem getSelectedObject() {
        return getSelectedItem();
    }

    /**
     * Every row marked selected, in list order.
     */
    public List<ObjectItem> getSelectedItems() {
        List<ObjectItem> selected = new ArrayList<>();
        for (ObjectItem item : items) {
            if (item.isSelected) {
                selected.add(item);
            }
        }
        return selected;
    }

    public void setCloseOnSelect(boolean closeOnSelect) {
        this.closeOnSelect = closeOnSelect;
    }

    public void setMultiselect(boolean multiselect) {
        this.multiselect = multiselect;
    }

    public void setIsDate(boolean isDate) {
        this.isDate = isDate;
    }

    public void setOnItemSelectedListener(OnItemSelected listener) {
        this.onItemSelected = listener;
        this.notifyOnSelect = true;
    }

    /**
     * Like setOnItemSelectedListener, but select(...) does not call this listener: only a pick by
     * the user does.
     */
    public void setOnItemSelectedListenerNoSelect(OnItemSelected listener) {
        this.onItemSelected = listener;
        this.notifyOnSelect = false;
    }

    public void setOnItemSelectedListener(OnItemSelectedWithOldItem listener) {
        this.onItemSelectedWithOldItem = listener;
    }

    public void setOnItemsSelectedListener(OnItemsSelected listener) {
        this.onItemsSelected = listener;
    }
}
