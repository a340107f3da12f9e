/*
 * Looks up the three text fields of a past-order row by id and stores them on the holder, then
 * clears them on unbind so the holder no longer points at the row's views.
 */
package me.syviria.android.app.fragments.cart;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds one past order row (item_cart_history).
 */
public class CartAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
  private CartAdapter.HistoryViewHolder target;

  @UiThread
  public CartAdapter$HistoryViewHolder_ViewBinding(CartAdapter.HistoryViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field, when the row has no view with
    // that id or the view has another type.
    target.cart_istorija_datum = Utils.findRequiredViewAsType(source, R.id.cart_istorija_datum, "field 'cart_istorija_datum'", TextView.class);
    target.cart_istorija_cijena = Utils.findRequiredViewAsType(source, R.id.cart_istorija_cijena, "field 'cart_istorija_cijena'", TextView.class);
    target.cart_istorija_prodavci = Utils.findRequiredViewAsType(source, R.id.cart_istorija_prodavci, "field 'cart_istorija_prodavci'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartAdapter.HistoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so any later unbind call fails the check above.
    this.target = null;

    target.cart_istorija_datum = null;
    target.cart_istorija_cijena = null;
    target.cart_istorija_prodavci = null;
  }
}
