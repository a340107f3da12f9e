/*
 * Sets the eight view fields of BoughtItemFragment from the inflated layout by resource id, and
 * clears them in unbind. Every lookup is required, so a missing id or a wrong view type fails
 * while the binding is built, not later in setLayout.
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

public class BoughtItemFragment_ViewBinding implements Unbinder {
  private BoughtItemFragment target;

  @UiThread
  public BoughtItemFragment_ViewBinding(BoughtItemFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when the view is missing or has another
    // type.
    target.nazad = Utils.findRequiredViewAsType(source, R.id.nazad, "field 'nazad'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.street = Utils.findRequiredViewAsType(source, R.id.street, "field 'street'", TextView.class);
    target.phones = Utils.findRequiredViewAsType(source, R.id.phones, "field 'phones'", TextView.class);
    target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoughtItemFragment target = this.target;
    // unbind works only once. The target reference is cleared first, so a repeated call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so any later use of them throws.
    target.nazad = null;
    target.code = null;
    target.name = null;
    target.city = null;
    target.location = null;
    target.street = null;
    target.phones = null;
    target.ads = null;
  }
}
