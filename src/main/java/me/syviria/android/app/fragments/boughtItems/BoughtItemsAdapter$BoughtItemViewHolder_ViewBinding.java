/*
 * Sets the eleven view fields of one BoughtItemsAdapter row holder from the row's view by resource
 * id, and clears them in unbind. The holder constructor runs this binding, so every row view must
 * contain all eleven ids with the expected types, or building the holder fails. The holder's
 * onBindViewHolder relies on all of them being non-null.
 */
package me.syviria.android.app.fragments.boughtItems;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

public class BoughtItemsAdapter$BoughtItemViewHolder_ViewBinding implements Unbinder {
  private BoughtItemsAdapter.BoughtItemViewHolder target;

  /**
   * Runs once per created holder, not per bind, so the lookups are done only when RecyclerView
   * creates a new row.
   */
  @UiThread
  public BoughtItemsAdapter$BoughtItemViewHolder_ViewBinding(BoughtItemsAdapter.BoughtItemViewHolder target,
      View source) {
    this.target = target;

    // The row's root container, which the adapter uses for the whole-row click.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.street = Utils.findRequiredViewAsType(source, R.id.street, "field 'street'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    // call, send, received and failed are TextViews used as buttons. The adapter gives each one a
    // click listener.
    target.call = Utils.findRequiredViewAsType(source, R.id.call, "field 'call'", TextView.class);
    target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", TextView.class);
    target.received = Utils.findRequiredViewAsType(source, R.id.received, "field 'received'", TextView.class);
    target.failed = Utils.findRequiredViewAsType(source, R.id.failed, "field 'failed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoughtItemsAdapter.BoughtItemViewHolder target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, binding this holder again would fail on these null fields.
    target.layout = null;
    target.code = null;
    target.name = null;
    target.location = null;
    target.street = null;
    target.phone = null;
    target.status = null;
    target.call = null;
    target.send = null;
    target.received = null;
    target.failed = null;
  }
}
