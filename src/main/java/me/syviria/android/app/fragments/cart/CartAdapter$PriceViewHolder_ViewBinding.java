/*
 * Puts a seller total row's total text and order button on its holder and drops both references on
 * unbind; a missing or wrongly typed view makes the constructor throw.
 */
package me.syviria.android.app.fragments.cart;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds a seller's total row (item_cart_price).
 */
public class CartAdapter$PriceViewHolder_ViewBinding implements Unbinder {
  private CartAdapter.PriceViewHolder target;

  @UiThread
  public CartAdapter$PriceViewHolder_ViewBinding(CartAdapter.PriceViewHolder target, View source) {
    this.target = target;

    target.cart_ukupno = Utils.findRequiredViewAsType(source, R.id.cart_ukupno, "field 'cart_ukupno'", TextView.class);
    // Bound as Button, so the row's order view must be a Button or a subclass of it.
    target.cart_naruci_od_prodavca = Utils.findRequiredViewAsType(source, R.id.cart_naruci_od_prodavca, "field 'cart_naruci_od_prodavca'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartAdapter.PriceViewHolder target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cart_ukupno = null;
    target.cart_naruci_od_prodavca = null;
  }
}
