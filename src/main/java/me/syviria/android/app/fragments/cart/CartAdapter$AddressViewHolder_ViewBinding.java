/*
 * Fills the address holder's one text field from its inflated row and clears it again on unbind;
 * the constructor throws if the row has no view with that id or the view is not a TextView.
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
 * Binds the delivery address row of a past order (item_cart_address).
 */
public class CartAdapter$AddressViewHolder_ViewBinding implements Unbinder {
  private CartAdapter.AddressViewHolder target;

  @UiThread
  public CartAdapter$AddressViewHolder_ViewBinding(CartAdapter.AddressViewHolder target, View source) {
    this.target = target;

    target.cart_adresa = Utils.findRequiredViewAsType(source, R.id.cart_adresa, "field 'cart_adresa'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartAdapter.AddressViewHolder target = this.target;
    // A second unbind finds the target already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cart_adresa = null;
  }
}
