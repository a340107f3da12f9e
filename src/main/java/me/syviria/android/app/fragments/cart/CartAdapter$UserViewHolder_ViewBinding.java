/*
 * Finds a seller row's logo image and name text by id, stores them on the holder for the adapter
 * to fill, and nulls them on unbind so the row's views are not kept.
 */
package me.syviria.android.app.fragments.cart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds a seller row (item_cart_user).
 */
public class CartAdapter$UserViewHolder_ViewBinding implements Unbinder {
  private CartAdapter.UserViewHolder target;

  @UiThread
  public CartAdapter$UserViewHolder_ViewBinding(CartAdapter.UserViewHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field if the id is absent or the view is not an
    // ImageView.
    target.cart_prodavac_logo = Utils.findRequiredViewAsType(source, R.id.cart_prodavac_logo, "field 'cart_prodavac_logo'", ImageView.class);
    target.cart_prodavac = Utils.findRequiredViewAsType(source, R.id.cart_prodavac, "field 'cart_prodavac'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartAdapter.UserViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cart_prodavac_logo = null;
    target.cart_prodavac = null;
  }
}
