/*
 * Binds CartFragment's view fields to views found by id in an inflated layout and releases them
 * again. The constructor fills six fields from the source view, and unbind sets them back to null
 * so the fragment stops holding the views.
 */
package me.syviria.android.app.fragments.cart;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

public class CartFragment_ViewBinding implements Unbinder {
  private CartFragment target;

  @UiThread
  public CartFragment_ViewBinding(CartFragment target, View source) {
    this.target = target;

    // All six lookups are required, so a layout missing one of these ids or holding another view
    // type makes binding throw.
    target.nazad = Utils.findRequiredViewAsType(source, R.id.nazad, "field 'nazad'", TextView.class);
    target.tab_cart = Utils.findRequiredViewAsType(source, R.id.tab_cart, "field 'tab_cart'", TextView.class);
    target.tab_history = Utils.findRequiredViewAsType(source, R.id.tab_history, "field 'tab_history'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.buy = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buy'", Button.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartFragment target = this.target;
    // Calling unbind twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nazad = null;
    target.tab_cart = null;
    target.tab_history = null;
    target.list = null;
    target.buy = null;
    target.empty = null;
  }
}
