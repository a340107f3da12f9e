/*
 * Wires the seven views of a cart line (image, title, price, minus, amount, plus and remove) onto
 * the holder, and clears all seven on unbind. The constructor runs when the holder binds itself,
 * so every id must exist in the row layout with the stated widget type, or it throws.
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
 * Binds one cart line (item_cart_item).
 */
public class CartAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private CartAdapter.ItemViewHolder target;

  @UiThread
  public CartAdapter$ItemViewHolder_ViewBinding(CartAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.cart_slika = Utils.findRequiredViewAsType(source, R.id.cart_slika, "field 'cart_slika'", ImageView.class);
    target.cart_naziv = Utils.findRequiredViewAsType(source, R.id.cart_naziv, "field 'cart_naziv'", TextView.class);
    target.cart_cijena = Utils.findRequiredViewAsType(source, R.id.cart_cijena, "field 'cart_cijena'", TextView.class);
    // The minus and plus controls are bound as TextView, so the layout may use any TextView
    // subclass for them, Button included.
    target.cart_manje = Utils.findRequiredViewAsType(source, R.id.cart_manje, "field 'cart_manje'", TextView.class);
    target.cart_kolicina = Utils.findRequiredViewAsType(source, R.id.cart_kolicina, "field 'cart_kolicina'", TextView.class);
    target.cart_vise = Utils.findRequiredViewAsType(source, R.id.cart_vise, "field 'cart_vise'", TextView.class);
    target.cart_ukloni = Utils.findRequiredViewAsType(source, R.id.cart_ukloni, "field 'cart_ukloni'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartAdapter.ItemViewHolder target = this.target;
    // Unbind is one-shot: the target is taken and nulled first, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cart_slika = null;
    target.cart_naziv = null;
    target.cart_cijena = null;
    target.cart_manje = null;
    target.cart_kolicina = null;
    target.cart_vise = null;
    target.cart_ukloni = null;
  }
}
