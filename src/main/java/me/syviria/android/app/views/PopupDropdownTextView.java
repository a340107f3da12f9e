package me.syviria.android.app.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.syviria.android.app.R;
import me.syviria.android.app.fragments.create.CustomDialog;
import me.syviria.android.app.fragments.create.SelectViewDropdownAdapter;
import me.syviria.android.app.fragments.pretraga.ObjectItem;

/**
 * A PopupTextView whose list is a grouped dropdown in one dialog that lives as long as the view.
 * getDialog() creates that dialog (not shown) on first use; the list in it (R.id.lista_opcija) gets
 * its adapter each time the dialog opens. A listener set with setOnClickListenerBackup runs on each
 * tap before the dialog opens; with no items the dialog does not open (as in PopupTextView).
 */
public class PopupDropdownTextView extends PopupTextView {

    private View.OnClickListener onClickListenerBackup;
    private DialogInterface.OnDismissListener onDismissListener;

    public PopupDropdownTextView(Context context) {
        super(context);
    }

    public PopupDropdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupDropdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void openDialog() {
        if (onClickListenerBackup != null) {
            onClickListenerBackup.onClick(this);
        }
        if (getItems() == null || getItems().isEmpty()) {
            return;
        }
        CustomDialog customDialog = (CustomDialog) getDialog();
        RecyclerView list = customDialog.findViewById(R.id.lista_opcija);
        SelectViewDropdownAdapter adapter = new SelectViewDropdownAdapter(getItems(), getContext(), true, false,
                new SelectViewDropdownAdapter.Listener() {
                    @Override
                    public void onItemSelected(ObjectItem item, int position) {
                        onPicked(item);
                    }

                    @Override
                    public void onShowAll(ObjectItem item, int position) {
                    }
                });
        list.setAdapter(adapter);
        customDialog.setAdapter(adapter);
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }

    /**
     * The dropdown dialog, created on first call (it is never null).
     */
    public Dialog getDialog() {
        if (dialog == null) {
            CustomDialog customDialog = new CustomDialog(getContext());
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.setContentView(R.layout.select_view_layout);
            WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            customDialog.getWindow().setAttributes(lp);

            customDialog.findViewById(R.id.svi_oglasi).setVisibility(View.GONE);
            customDialog.findViewById(R.id.button).setVisibility(View.GONE);
            customDialog.findViewById(R.id.pretraga).setVisibility(View.GONE);

            RecyclerView list = customDialog.findViewById(R.id.lista_opcija);
            list.setLayoutManager(new LinearLayoutManager(getContext()));

            customDialog.setOnDismissListener(onDismissListener);
            dialog = customDialog;
        }
        return dialog;
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setOnClickListenerBackup(View.OnClickListener onClickListenerBackup) {
        this.onClickListenerBackup = onClickListenerBackup;
    }

    /**
     * Called when the dropdown dialog closes; null removes it.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        if (dialog != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
    }
}
