/*
 * Binds the four views of a listing row to the fields of ListingAdapter.ViewHolder and clears them
 * again. It follows the same Unbinder pattern as the fragment binding: required typed lookups in
 * the constructor, then null resets and a one-shot unbind.
 */
package me.syviria.android.app.fragments.dodajNoviOglas;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

public class ListingAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ListingAdapter.ViewHolder target;

    @UiThread
    public ListingAdapter$ViewHolder_ViewBinding(ListingAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each id must exist in the row view passed as source, with the stated class; description
        // is a LinearLayout because the adapter adds option rows to it.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", LinearLayout.class);
        target.select = Utils.findRequiredViewAsType(source, R.id.select, "field 'select'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ListingAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.price = null;
        target.description = null;
        target.select = null;
    }
}
