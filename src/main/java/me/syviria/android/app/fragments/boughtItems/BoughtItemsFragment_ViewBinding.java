/*
 * Connects BoughtItemsFragment's bound view fields to the views of an inflated layout and later
 * disconnects them. The constructor, run through ButterKnife.bind, looks up each id in the source
 * view and assigns it to the matching field; unbind clears those fields and the stored target.
 */
package me.syviria.android.app.fragments.boughtItems;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

public class BoughtItemsFragment_ViewBinding implements Unbinder {
  private BoughtItemsFragment target;

  @UiThread
  public BoughtItemsFragment_ViewBinding(BoughtItemsFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type makes binding throw, which
    // onCreateView catches and logs.
    target.nazad = Utils.findRequiredViewAsType(source, R.id.nazad, "field 'nazad'", TextView.class);
    target.cart = Utils.findRequiredViewAsType(source, R.id.cart, "field 'cart'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    target.tab_na_cekanju = Utils.findRequiredViewAsType(source, R.id.tab_na_cekanju, "field 'tab_na_cekanju'", TextView.class);
    target.tab_poslato = Utils.findRequiredViewAsType(source, R.id.tab_poslato, "field 'tab_poslato'", TextView.class);
    target.tab_dostavljeno = Utils.findRequiredViewAsType(source, R.id.tab_dostavljeno, "field 'tab_dostavljeno'", TextView.class);
    target.tab_odbijeno = Utils.findRequiredViewAsType(source, R.id.tab_odbijeno, "field 'tab_odbijeno'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoughtItemsFragment target = this.target;
    // unbind works only once; a second call throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nazad = null;
    target.cart = null;
    target.empty = null;
    target.tab_na_cekanju = null;
    target.tab_poslato = null;
    target.tab_dostavljeno = null;
    target.tab_odbijeno = null;
  }
}
