/*
 * Builds and shows list-picker dialogs over ObjectItem rows: a collapsible dropdown, a
 * single-choice list in a normal or constant-size layout, and a multi-choice list. Each dialog
 * builder inflates a layout, wires a RecyclerView to an adapter and a search box, shows the dialog
 * and returns it, or logs and returns null if setup throws. Typing swaps in a new
 * SelectViewAdapter over the matching rows, and clearing the text restores the full list. Matching
 * lowercases both sides and folds accented letters through replaceChars. State is kept on the
 * caller's ObjectItem instances, which the original and filtered adapters share: isVisible and
 * parent are written here and isSelected is read.
 */
package me.syviria.android.app.fragments.create;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import me.syviria.android.app.R;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.util.LogUtil;

public class SelectView {

    public static String TAG = SelectView.class.getSimpleName();
    private Dialog dialog;
    private SelectViewDropdownAdapter adapter;

    /**
     * Nothing here calls this; the static builders return the dialog directly rather than a
     * SelectView.
     */
    private SelectView(Dialog dialog, SelectViewDropdownAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    /**
     * Flattens a header-to-children map into one list for the list-based overload. Each key is
     * marked isParent and followed by its children, whose parent is set to the key's wrapped item
     * rather than the key ObjectItem. For {A:[a1,a2], B:[b1]} the list is A, a1, a2, B, b1, in the
     * map's iteration order. The caller's items are mutated in place. After logging, it returns
     * null if anything throws, including when the map is null.
     */
    public static Dialog createDropdownView(Map<ObjectItem, List<ObjectItem>> items, Context context,
                                            String hintText, OnItemSelectedListener listener) {
        try {
            List<ObjectItem> list = new LinkedList<ObjectItem>();
            for(Entry<ObjectItem, List<ObjectItem>> entry : items.entrySet()) {
                ObjectItem item = entry.getKey();
                item.isParent = true;
                list.add(item);

                for(ObjectItem o : entry.getValue()) {
                    o.parent = item.item;
                    list.add(o);
                }
            }
            return createDropdownView(list, context, hintText, listener);
        } catch(Exception e) {
            LogUtil.getInstance(context).printException(e);
        }

        return null;
    }

    /**
     * Adapts a single-choice listener to the dropdown adapter's listener. onShowAll is ignored,
     * selections are forwarded unchanged, and no clear button is added. The listener is captured
     * and called later, so it must be non-null by the time a row is picked.
     */
    public static CustomDialog createDropdownView(List<ObjectItem> objects, Context context,
                                            String hintText, OnItemSelectedListener listener) {

        return createDropdownView(objects, context, hintText, false, new SelectViewDropdownAdapter.Listener() {

            @Override
            public void onShowAll(ObjectItem item, int position) {}

            @Override
            public void onItemSelected(ObjectItem item, int position) {
               listener.onItemSelected(item, position);
            }
        });
    }

    /**
     * Builds the collapsible dropdown. Reset relies on child rows having parent set, and search
     * only considers rows wrapping a Child, so objects should have the header-then-children shape
     * built above. One SelectViewDropdownAdapter instance serves the whole life of the dialog, and
     * search results go into a separate flat SelectViewAdapter.
     */
    public static CustomDialog createDropdownView(List<ObjectItem> objects, Context context,
                                            String hintText, boolean addClearBtn,
                                            SelectViewDropdownAdapter.Listener listener) {

        try {
            // A CustomDialog rather than a plain Dialog, so the dropdown adapter can be stored on
            // it and read back through getAdapter.
            CustomDialog dialog = new CustomDialog(context);
            // Must precede setContentView, because Android rejects requestWindowFeature once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.select_view_layout);
            // Widens the window to full width; the attributes are written back with setAttributes
            // so the change takes effect.
            LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);

            final RecyclerView itemList = dialog.findViewById(R.id.lista_opcija);

            Button confirm = dialog.findViewById(R.id.potvrdi_btn);
            RelativeLayout button = dialog.findViewById(R.id.button);
            TextView clearBtn = dialog.findViewById(R.id.svi_oglasi);
            EditText search = dialog.findViewById(R.id.pretraga);

            // In this builder the clear view and the button container are hidden, and the search
            // box is forced visible.
            clearBtn.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            search.setVisibility(View.VISIBLE);

            // Fixed size tells RecyclerView that adapter changes do not resize the list view
            // itself, so it can skip a relayout on each data change.
            itemList.setHasFixedSize(true);
            itemList.setLayoutManager(new LinearLayoutManager(context));

            final SelectViewDropdownAdapter itemAdapter = new SelectViewDropdownAdapter(objects, context, true, addClearBtn, listener);

            // On dismiss, every child row (parent != null) is hidden again so the next showing
            // starts collapsed. The dropdown adapter is also re-attached, in case a search left a
            // filtered adapter on screen.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    for(ObjectItem item : objects) {
                        if(item.parent != null) {
                            item.isVisible = false;
                        }
                    }
                    itemAdapter.notifyDataSetChanged();
                    itemList.setAdapter(itemAdapter);
                    dialog.setAdapter(itemAdapter);
                }
            });

            // Same reset as on dismiss. Android dismisses a dialog after cancelling it, so a
            // cancel runs this reset twice with the same result.
            dialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    for(ObjectItem item : objects) {
                        if(item.parent != null) {
                            item.isVisible = false;
                        }
                    }
                    itemAdapter.notifyDataSetChanged();
                    itemList.setAdapter(itemAdapter);
                    dialog.setAdapter(itemAdapter);
                }
            });

            // No filtering happens until the first edit; the list starts unfiltered.
            search.setHint(hintText);
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Set filtered views
                    if(s == null || s.toString().isEmpty()) {

                        // Empty text collapses all child rows and goes back to the dropdown
                        // adapter, which a search may have replaced with a flat list.
                        for(ObjectItem item : objects) {
                            if(item.parent != null) {
                                item.isVisible = false;
                            }
                        }

                        itemAdapter.notifyDataSetChanged();
                        itemList.setAdapter(itemAdapter);

                    } else {
                        // Matches are collected in objects order. Header rows never match, because
                        // only rows wrapping a Child get past the check below.
                        List<ObjectItem> list = new ArrayList<ObjectItem>();
                        // The query is lowercased and then folded, so "Čaj" becomes "caj" and
                        // matches a title "ČAJEVI" once that goes through the same steps
                        // ("cajevi").
                        String searchQry = replaceChars(s.toString().toLowerCase());

                        for (final ObjectItem item : objects) {

                            if(!(item.item instanceof Child)) {
                                continue;
                            }

                            // First test: the extra object's text (when present) or the wrapped
                            // item's toString contains the query. A hit adds the row and skips the
                            // title and similar-word checks.
                            if ((item instanceof CustomViewObjectItem &&
                                    ((CustomViewObjectItem) item).object != null &&
                                    replaceChars(((CustomViewObjectItem) item).object.toString().toLowerCase())
                                            .contains(searchQry))
                                    || replaceChars(item.item.toString().toLowerCase()).contains(
                                    searchQry)) {
                                list.add(item);
                                continue;
                            }

                            // The cast cannot fail here, since non-Child rows were skipped above.
                            Child child = (Child) item.item;
                            // The title is tried first. Only if it misses is each similar word
                            // tried, and the first one that matches adds the row once and ends the
                            // loop. A null similar-words list counts as no match.
                            if (replaceChars(child.getTitle().toLowerCase()).contains(searchQry)) {
                                if (!list.contains(item)) {
                                    list.add(item);
                                }
                            } else if (child.getSimilarWords() != null) {
                                for (String similarWord : child.getSimilarWords()) {
                                    if (replaceChars(similarWord.toLowerCase()).contains(searchQry)) {
                                        if (list.contains(item)) {
                                            break;
                                        }
                                        list.add(item);
                                        break;
                                    }
                                }
                            }
                        }

                        // Matching rows are marked visible so that child rows, normally collapsed,
                        // appear in the flat result list. They stay visible until the text is
                        // cleared or the dialog closes.
                        for(ObjectItem item : list) {
                            item.isVisible = true;
                        }

                        // Results go into a new SelectViewAdapter; picks there reach
                        // listener.onItemSelected, and onShowAll is never raised from this
                        // filtered view.
                        itemList.setAdapter(new SelectViewAdapter(list, context,  true,
                                new SelectViewAdapter.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(ObjectItem item, int position) {
                                        listener.onItemSelected(item, position);
                                    }
                                }));
                    }

                    // Whichever list is on screen, the dialog keeps reporting the dropdown adapter
                    // through getAdapter.
                    dialog.setAdapter(itemAdapter);
                }
            });

            // Attached before show, so the dialog opens on the full dropdown.
            itemList.setAdapter(itemAdapter);
            dialog.setAdapter(itemAdapter);

            dialog.show();

            return dialog;
        } catch(Exception e) {
            // Only setup and show are inside this try; the callbacks run later, outside it. On any
            // failure the caller gets null.
            LogUtil.getInstance(context).printException(e);
        }

        return null;
    }

    /**
     * Shortcut with the search box allowed.
     */
    public static Dialog createMultiselectView(final List<ObjectItem> objects, Context context,
                                               String hintText, final OnItemsSelectedListener listener) {
        return createMultiselectView(objects, context, true, hintText, listener);
    }

    /**
     * Multi-choice picker. This builder only reads each row's isSelected flag and never sets it.
     * The listener hears each toggle through onItemClicked and the whole selection through
     * onItemsSelected, which fires from the confirm button, on dismiss and on cancel.
     */
    public static Dialog createMultiselectView(final List<ObjectItem> objects, Context context,
                                               boolean showSearchBoxIfPossible, String hintText, final OnItemsSelectedListener listener) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Uses the constant-size layout. Here the button container keeps its layout
            // visibility, whereas the single-choice builders hide it.
            dialog.setContentView(R.layout.select_view_layout_constant);
            LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);

            final RecyclerView itemList = dialog.findViewById(R.id.lista_opcija);

            Button confirm = dialog.findViewById(R.id.potvrdi_btn);
            RelativeLayout button = dialog.findViewById(R.id.button);
            TextView clearBtn = dialog.findViewById(R.id.svi_oglasi);
            EditText search = dialog.findViewById(R.id.pretraga);

            clearBtn.setVisibility(View.GONE);
            search.setVisibility(View.VISIBLE);

            // Mirror of the selected rows, updated by every adapter callback below and seeded from
            // isSelected before the list is shown. The reports to the listener rescan objects
            // instead of reading it.
            final List<ObjectItem> selectedItems = new ArrayList<ObjectItem>(objects.size());

            // Confirm reports the selection but does not close the dialog, so closing it later
            // reports again through the dismiss listener.
            confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    List<ObjectItem> selected = new ArrayList<ObjectItem>();
                    for(ObjectItem item : objects) {
                        if(item.isSelected) {
                            selected.add(item);
                        }
                    }
                    listener.onItemsSelected(selected);
                }
            });

            // Each close reports the current selection, so the listener hears it even when the
            // user just backs out. A cancel is followed by a dismiss, so that path reports twice.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    List<ObjectItem> selected = new ArrayList<ObjectItem>();
                    for(ObjectItem item : objects) {
                        if(item.isSelected) {
                            selected.add(item);
                        }
                    }
                    listener.onItemsSelected(selected);
                }
            });

            dialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    List<ObjectItem> selected = new ArrayList<ObjectItem>();
                    for(ObjectItem item : objects) {
                        if(item.isSelected) {
                            selected.add(item);
                        }
                    }
                    listener.onItemsSelected(selected);
                }
            });

            // clear does nothing on the fresh list. The loop seeds the mirror with rows already
            // selected, e.g. rows 2 and 5 of ten give [row2, row5].
            selectedItems.clear();
            for(ObjectItem item : objects) {
                if(item.isSelected) {
                    selectedItems.add(item);
                }
            }

            itemList.setHasFixedSize(true);
            itemList.setLayoutManager(new LinearLayoutManager(context));

            // False here, whereas the single-choice builders pass true. Each toggle updates the
            // mirror: a row is added once when selected and removed when deselected, and removing
            // an absent row does nothing.
            final SelectViewAdapter itemAdapter = new SelectViewAdapter(objects, context, false,
                    new SelectViewAdapter.OnItemSelectedListener() {

                        // Add only current object to selected object list

                        @Override
                        public void onItemSelected(ObjectItem item, int position) {

                            if(item.isSelected) {
                                if(!selectedItems.contains(item)) {
                                    selectedItems.add(item);
                                }
                            } else {
                                selectedItems.remove(item);
                            }

                            listener.onItemClicked(item, position);
                        }
                    });

            // With the box hidden no text can be typed, so the watcher never fires and the full
            // list stays in place.
            if(!showSearchBoxIfPossible) {
                search.setVisibility(View.GONE);
            }
            search.setHint(hintText);
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Set filtered views
                    if(s == null || s.toString().isEmpty()) {
                        // Empty text rebuilds an adapter over the full list. The rows are the same
                        // objects the filtered views used, so isSelected flags set during a search
                        // remain.
                        itemList.setAdapter(new SelectViewAdapter(objects, context, false,
                                new SelectViewAdapter.OnItemSelectedListener() {

                                    // Add only current object to selected object list

                                    @Override
                                    public void onItemSelected(ObjectItem item, int position) {

                                        if(item.isSelected) {
                                            if(!selectedItems.contains(item)) {
                                                selectedItems.add(item);
                                            }
                                        } else {
                                            selectedItems.remove(item);
                                        }

                                        listener.onItemClicked(item, position);
                                    }
                                }));
                    } else {
                        // Unlike the dropdown search, rows not wrapping a Child can still match
                        // through the first test. A row may also match through its title or any
                        // similar word, and list.contains keeps each row to one entry.
                        List<ObjectItem> list = new ArrayList<ObjectItem>();
                        for (final ObjectItem item : objects) {

                            // && binds tighter than ||, so this reads as (a CustomViewObjectItem
                            // whose object matches) or (the wrapped item's text matches).
                            if (item instanceof CustomViewObjectItem &&
                                    replaceChars(((CustomViewObjectItem) item).object.toString().toLowerCase())
                                    .contains(replaceChars(s.toString().toLowerCase()))
                                    || replaceChars(item.item.toString().toLowerCase()).contains(
                                    replaceChars(s.toString().toLowerCase()))) {
                                list.add(item);
                            }

                            if (!(item.item instanceof Child)) {
                                continue;
                            }

                            Child child = (Child) item.item;
                            if (replaceChars(child.getTitle().toLowerCase()).contains(
                                    replaceChars(s.toString().toLowerCase())) && !list.contains(item)) {
                                list.add(item);
                            }

                            if(child.getSimilarWords() == null) {
                                continue;
                            }
                            // This loop does not stop at the first match; the contains check keeps
                            // the row from being added twice.
                            for (String similarWord : child.getSimilarWords()) {
                                if (replaceChars(similarWord.toLowerCase()).contains(
                                        replaceChars(s.toString().toLowerCase())) && !list.contains(item)) {
                                    list.add(item);
                                }
                            }
                        }

                        // The filtered view uses the same toggle handling as the full view, so the
                        // mirror stays consistent whichever list the user picks from.
                        itemList.setAdapter(new SelectViewAdapter(list, context,  false,
                                new SelectViewAdapter.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(ObjectItem item, int position) {

                                        // Add only current object to selected object list
                                        if(item.isSelected) {
                                            if(!selectedItems.contains(item)) {
                                                selectedItems.add(item);
                                            }
                                        } else {
                                            selectedItems.remove(item);
                                        }

                                        listener.onItemClicked(item, position);
                                    }
                                }));

                    }

                }
            });

            // Initial adapter over the full list; filtered adapters replace it while text is
            // present.
            itemList.setAdapter(itemAdapter);

            dialog.show();

            return dialog;
        } catch(Exception e) {
            LogUtil.getInstance(context).printException(e);
        }

        return null;
    }

    /**
     * Shortcut with the search box allowed.
     */
    public static Dialog createSelectView(List<ObjectItem> objects, Context context,
                                          String hintText, final OnItemSelectedListener listener) {

        return createSelectView(objects, context, true, hintText, listener);
    }

    /**
     * Single-choice picker over a flat list. The listener gets the row and the position reported
     * by whichever adapter is on screen, and during a search that adapter is built over the
     * filtered list.
     */
    public static Dialog createSelectView(final List<ObjectItem> objects, Context context,
                                          boolean showSearchBoxIfPossible, String hintText, final OnItemSelectedListener listener) {

        try {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.select_view_layout);
            LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);

            RecyclerView itemList = dialog.findViewById(R.id.lista_opcija);

            Button confirm = dialog.findViewById(R.id.potvrdi_btn);
            RelativeLayout button = dialog.findViewById(R.id.button);
            TextView clearBtn = dialog.findViewById(R.id.svi_oglasi);
            EditText search = dialog.findViewById(R.id.pretraga);

            clearBtn.setVisibility(View.GONE);
            search.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);

            itemList.setHasFixedSize(true);
            itemList.setLayoutManager(new LinearLayoutManager(context));

            final SelectViewAdapter itemAdapter = new SelectViewAdapter(objects, context, true,
                    new SelectViewAdapter.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(ObjectItem item, int position) {

                            listener.onItemSelected(item, position);
                        }
                    });

            // Hiding the box leaves the hint and watcher attached, but with no input the watcher
            // never fires.
            if(!showSearchBoxIfPossible) {
                search.setVisibility(View.GONE);
            }
            search.setHint(hintText);
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Set filtered views
                    if(s == null || s.toString().isEmpty()) {
                        // Clearing the text puts back a new full-list adapter, not itemAdapter.
                        itemList.setAdapter(new SelectViewAdapter(objects, context, true,
                                new SelectViewAdapter.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(ObjectItem item, int position) {

                                        listener.onItemSelected(item, position);
                                    }
                                }));
                    } else {
                        // Same matching as the multi-choice search: first the custom object or
                        // wrapped item text, then, for Child rows only, the title and similar
                        // words, with contains keeping rows unique. For the query "sa", a Child
                        // titled "Šator" matches after folding to "sator".
                        List<ObjectItem> list = new ArrayList<ObjectItem>();
                        for (final ObjectItem item : objects) {

                            if (item instanceof CustomViewObjectItem &&
                                    replaceChars(((CustomViewObjectItem) item).object.toString().toLowerCase())
                                            .contains(replaceChars(s.toString().toLowerCase()))
                                            || replaceChars(item.item.toString().toLowerCase()).contains(
                                    replaceChars(s.toString().toLowerCase()))) {
                                list.add(item);
                            }

                            if (!(item.item instanceof Child)) {
                                continue;
                            }

                            Child child = (Child) item.item;
                            if (replaceChars(child.getTitle().toLowerCase()).contains(
                                    replaceChars(s.toString().toLowerCase()))
                                    && !list.contains(item)) {
                                list.add(item);
                            }

                            if(child.getSimilarWords() == null) {
                                continue;
                            }
                            for (String similarWord : child.getSimilarWords()) {
                                if (replaceChars(similarWord.toLowerCase()).contains(
                                        replaceChars(s.toString().toLowerCase()))
                                        && !list.contains(item)) {
                                    list.add(item);
                                }
                            }
                        }

                        // Results keep objects order, and picks are forwarded unchanged.
                        itemList.setAdapter(new SelectViewAdapter(list, context, true,
                                new SelectViewAdapter.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(ObjectItem item, int position) {
                                        listener.onItemSelected(item, position);
                                    }
                                }));

                    }

                }
            });

            itemList.setAdapter(itemAdapter);

            dialog.show();

            return dialog;
        } catch(Exception e) {
            // After logging, it returns null if any setup step throws, e.g. when the layout lacks
            // one of the looked-up views and setVisibility is called on null.
            LogUtil.getInstance(context).printException(e);
        }

        return null;
    }

    /**
     * Single-choice picker on the constant-size layout, with the search box always shown and the
     * button container hidden. Otherwise it filters and reports the same way as createSelectView.
     */
    public static Dialog createSelectViewConstantSize(List<ObjectItem> objects, Activity context,
                                                      String hintText, final OnItemSelectedListener listener) {
        try {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.select_view_layout_constant);
            LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);

            RecyclerView itemList = dialog.findViewById(R.id.lista_opcija);

            Button confirm = dialog.findViewById(R.id.potvrdi_btn);
            RelativeLayout button = dialog.findViewById(R.id.button);
            TextView clearBtn = dialog.findViewById(R.id.svi_oglasi);
            EditText search = dialog.findViewById(R.id.pretraga);

            clearBtn.setVisibility(View.GONE);
            search.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);

            itemList.setHasFixedSize(true);
            itemList.setLayoutManager(new LinearLayoutManager(context));

            final SelectViewAdapter itemAdapter = new SelectViewAdapter(objects, context, true,
                    new SelectViewAdapter.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(ObjectItem item, int position) {

                            listener.onItemSelected(item, position);
                        }
                    });

            search.setHint(hintText);
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Set filtered views
                    if(s == null || s.toString().isEmpty()) {
                        itemList.setAdapter(new SelectViewAdapter(objects, context, true,
                                new SelectViewAdapter.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(ObjectItem item, int position) {

                                        listener.onItemSelected(item, position);
                                    }
                                }));
                    } else {
                        List<ObjectItem> list = new ArrayList<ObjectItem>();
                        for (final ObjectItem item : objects) {

                            if (item instanceof CustomViewObjectItem &&
                                    replaceChars(((CustomViewObjectItem) item).object.toString().toLowerCase())
                                            .contains(replaceChars(s.toString().toLowerCase()))
                                            || replaceChars(item.item.toString().toLowerCase()).contains(
                                    replaceChars(s.toString().toLowerCase()))) {
                                list.add(item);
                            }

                            if (!(item.item instanceof Child)) {
                                continue;
                            }

                            Child child = (Child) item.item;
                            if (replaceChars(child.getTitle().toLowerCase()).contains(
                                    replaceChars(s.toString().toLowerCase()))
                                    && !list.contains(item)) {
                                list.add(item);
                            }

                            if(child.getSimilarWords() == null) {
                                continue;
                            }
                            for (String similarWord : child.getSimilarWords()) {
                                if (replaceChars(similarWord.toLowerCase()).contains(
                                        replaceChars(s.toString().toLowerCase()))
                                        && !list.contains(item)) {
                                    list.add(item);
                                }
                            }
                        }

                        itemList.setAdapter(new SelectViewAdapter(list, context, true,
                                new SelectViewAdapter.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(ObjectItem item, int position) {
                                        listener.onItemSelected(item, position);
                                    }
                                }));

                    }

                }
            });

            itemList.setAdapter(itemAdapter);

            dialog.show();

            return dialog;
        } catch(Exception e) {
            LogUtil.getInstance(context).printException(e);
        }

        return null;
    }

    public static String replaceChars(String str) {

        // Folds the lowercase letters ž, š, č and ć to z, s, c and c, and đ to the two letters dj,
        // so "đak" becomes "djak" and "čaša" becomes "casa". Uppercase forms pass through
        // unchanged, which is why every caller lowercases first. Since folding can lengthen a
        // string, positions in input and output do not line up.
        return str.replace("ž","z").replace("š","s").replace("đ","dj").replace("č","c").replace("ć","c");
    }

    public static LinkedList<ObjectItem> toObjectItemArray(List<? extends Object> list) {

        // Wraps each element without a title row, the same as passing false.
        return toObjectItemArray(list, false);
    }

    /**
     * Puts an ObjectItem for chooseTitle first, then one per element, so a list of 3 yields 4 rows
     * with the title at index 0. A null list gives null, and an empty list gives just the title
     * row.
     */
    public static LinkedList<ObjectItem> toObjectItemArray(List<? extends Object> list, String chooseTitle) {
        // If list null, return null
        if(list == null)
            return null;

        // Create new list
        LinkedList<ObjectItem> items = new LinkedList<ObjectItem>();

        // Add title to list
        items.add(new ObjectItem(chooseTitle));

        // For each object in list
        for(Object obj : list) {

            // Add it to list
            items.add(new ObjectItem(obj));
        }

        return items;
    }

    /**
     * With showTitle false a list of 3 yields 3 rows; with true it yields 4, the first built from
     * the fixed string. Null in gives null out.
     */
    public static LinkedList<ObjectItem> toObjectItemArray(List<? extends Object> list, boolean showTitle) {
        // If list null, return null
        if(list == null)
            return null;

        // Create new list
        LinkedList<ObjectItem> items = new LinkedList<ObjectItem>();

        // If show title
        if(showTitle) {

            // Add build-in title (Choose)
            items.add(new ObjectItem("Izaberi"));
        }

        // For each object in list
        for(Object obj : list) {

            // Add it to list
            items.add(new ObjectItem(obj));
        }

        return items;
    }

    public Dialog getDialog() {
        // The dialog passed to the private constructor.
        return dialog;
    }

    public List<ObjectItem> getItems() {
        // Delegates to the adapter passed at construction.
        return adapter.getItems();
    }

    // Listener for single item selection
    public interface OnItemSelectedListener {
        /**
         * Receives the chosen row and the position reported by the adapter on screen.
         */
        public void onItemSelected(ObjectItem item, int position);
    }

    // Listener for multiple item selection
    public interface OnItemsSelectedListener {
        /**
         * Called on every toggle, after the selection mirror has been updated.
         */
        public void onItemClicked(ObjectItem item, int position);

        /**
         * Called with the rows whose isSelected is true, from confirm, dismiss and cancel.
         */
        public void onItemsSelected(List<ObjectItem> items);
    }
}
