/*
 * A Dialog that can hold a RecyclerView adapter for whoever builds it and can hand back-button
 * presses to a listener. When no listener is set, back behaves as in a plain Dialog.
 */
package me.syviria.android.app.fragments.create;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CustomDialog extends Dialog {

    /**
     * Only stored and returned; this class never reads it itself.
     */
    RecyclerView.Adapter adapter;
    OnBackPressedListener onBackPressedListener;

    public CustomDialog(@NonNull Context context) {
        super(context);
    }

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomDialog(@NonNull Context context, boolean cancelable,
                        @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public OnBackPressedListener getOnBackPressedListener() {
        return onBackPressedListener;
    }

    @Override
    public void onBackPressed() {
        // A set listener takes over completely: super.onBackPressed is skipped, so the dialog is
        // neither cancelled nor dismissed unless the listener does so itself.
        if (onBackPressedListener != null) {
            onBackPressedListener.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    public interface OnBackPressedListener {

        public void onBackPressed();

    }

}
