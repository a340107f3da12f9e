/*
 * A text view that opens a full-width search dialog when tapped. Text typed in the dialog's field
 * goes to the OnSearch callback, whose results replace the list shown by a
 * SelectViewDropdownAdapter. Picking a row copies it into the field, and the search or confirm
 * button writes the field text back to this view, notifies the OnValueChangedListener and closes
 * the dialog. setAutocompleteCallback must be called before the first tap, because opening the
 * dialog prefills the field and so runs a search at once.
 */
package me.syviria.android.app.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.fragments.create.CustomDialog;
import me.syviria.android.app.fragments.create.SelectViewDropdownAdapter;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.util.LogUtil;

/**
 * Class that handles popup autocomplete view
 *
 */
public class PopupAutocompleteTextView extends AppCompatTextView {

    /**
     * Starts empty in every constructor, then points to whichever list the latest search response
     * returned.
     */
    private List<ObjectItem> items;

    private CustomDialog dialog;
    private SelectViewDropdownAdapter adapter;

    /**
     * Hint text for the dialog's search field.
     */
    private String searchTooltip = "Upiši ili izaberi";

    /**
     * Asynchronous search contract: an implementation answers query by calling listener.onResponse
     * with the matching items.
     */
    public interface  OnSearch {
        void call(String query, ResponseListener listener);

        interface ResponseListener {
            void onResponse(List<ObjectItem> items);
        }
    }

    private OnSearch autocompleteCallback;

    private OnValueChangedListener onValueChangedListener;

    public PopupAutocompleteTextView(Context context) {
        super(context);
        items = new ArrayList<>();
        init();
    }

    public PopupAutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new ArrayList<>();
        init();
    }

    public PopupAutocompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        items = new ArrayList<>();
        init();
    }

    /**
     * Takes the response list itself, so getItems returns the callback's own list, then redraws
     * the adapter with it.
     */
    private void setItems(List<ObjectItem> items) {
        this.items = items;
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds and shows a new dialog on every call, replacing the adapter field each time, and
     * returns the dialog so init can dismiss it on the next tap.
     */
    public CustomDialog createDropdownView() {
        Context context = getContext();

        // Create custom dialog object
        final CustomDialog dialog = new CustomDialog(context);
        // Include dialog.xml file
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_view_autocomplete_layout);
        // Set dialog width
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        RecyclerView listView = (RecyclerView) dialog.findViewById(R.id.lista_opcija);
        Button btnConfirm = (Button) dialog.findViewById(R.id.potvrdi_btn);
        TextView showAll = (TextView) dialog.findViewById(R.id.svi_oglasi);
        final EditText pretraga = (EditText) dialog.findViewById(R.id.pretraga);
        final View search = dialog.findViewById(R.id.search);

        // The search view and the confirm button do the same thing: copy the field text to this
        // view, notify and dismiss.
        search.setOnClickListener(v -> {
            String text = pretraga.getText().toString();

            setText(text);
            if(onValueChangedListener != null) {onValueChangedListener.onValueChanged(this, text);}
            dialog.dismiss();
        });

        // Click listener
        btnConfirm.setOnClickListener(view -> {
            String text = pretraga.getText().toString();

            setText(text);
            if(onValueChangedListener != null) {onValueChangedListener.onValueChanged(this, text);}
            dialog.dismiss();
        });

        showAll.setVisibility(View.GONE);
        pretraga.setVisibility(View.VISIBLE);

        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(context));

        // A row tap only fills the field and notifies the listener; this view's own text and the
        // dialog stay as they are until search or confirm is pressed.
        adapter = new SelectViewDropdownAdapter(items, context, true, false, new SelectViewDropdownAdapter.Listener() {
            @Override
            public void onItemSelected(ObjectItem item, int color) {
                try {
                    // Newlines are removed so the pasted row text stays on one line in the field.
                    String text = item.item.toString().replace("\n", "");

                    pretraga.setText(text);
                    pretraga.setSelection(text.length());
                    if(onValueChangedListener != null) {onValueChangedListener.onValueChanged(PopupAutocompleteTextView.this, text);}
                } catch (Exception e) {
                    LogUtil.printExceptions(e);
                }
            }

            @Override
            public void onShowAll(ObjectItem item, int color) {

            }
        });

        pretraga.setHint(searchTooltip);

        pretraga.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Filter when text is changed
                if(s != null && s.toString().contains("\n")) {
                    // Enter inserts "\n". Setting the stripped text fires this watcher again with
                    // clean text, which then searches, and the return keeps the dirty text from
                    // being searched too.
                    String text = s.toString().replace("\n", "");
                    pretraga.setText(text);
                    pretraga.setSelection(text.length());

                    return;
                }

                if(s == null) {
                    items.clear();

                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    return;
                }

                // Runs on every change, including programmatic setText calls, and
                // autocompleteCallback is called without a null check.
                autocompleteCallback.call(s.toString(), items -> setItems(items));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        // Set adapter to list
        listView.setAdapter(adapter);
        // The dialog gets the same adapter instance as the list.
        dialog.setAdapter(adapter);

        // Prefills the field with this view's value; the watcher fires, so a search runs as soon
        // as the dialog opens.
        pretraga.setText(getText());
        pretraga.setSelection(getText().length());

        // Display dialog
        dialog.show();

        return dialog;
    }

    // Function to return currently selected object
    public List<ObjectItem> getItems() {
        return this.items;
    }

    /**
     * Registers through super.setOnClickListener, because this class's override discards
     * listeners.
     */
    public void init() {

        // Set onClick listener
        super.setOnClickListener(view -> {
            try {
                // Dismiss any open dialog before showing a new one
                if(dialog != null)
                    dialog.dismiss();

                dialog = createDropdownView();
            } catch (Exception e) {
                LogUtil.printExceptions(e);
            }


        });
    }

    /**
     * Ignores outside click listeners so the dialog-opening listener set in init can't be
     * replaced.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {

    }

    /**
     * Package-private, so code outside this package can't implement it even though the setter is
     * public.
     */
    interface OnValueChangedListener {
        void onValueChanged(PopupAutocompleteTextView textView, String val);
    }

    public void setAutocompleteCallback(OnSearch callback) {
        this.autocompleteCallback = callback;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.onValueChangedListener = listener;
    }
}
