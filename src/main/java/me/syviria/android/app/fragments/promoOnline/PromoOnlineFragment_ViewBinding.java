/*
 * Fills the six view fields of PromoOnlineFragment from its inflated layout and nulls them again
 * on unbind. The ButterKnife.bind call in onCreateView builds this class. Each lookup must find a
 * view of the stated type under its id, or binding fails and onCreateView prints the error.
 */
package me.syviria.android.app.fragments.promoOnline;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;
import me.syviria.android.app.views.PopupTextView;

public class PromoOnlineFragment_ViewBinding implements Unbinder {
  private PromoOnlineFragment target;

  @UiThread
  public PromoOnlineFragment_ViewBinding(PromoOnlineFragment target, View source) {
    this.target = target;

    target.nazad = Utils.findRequiredViewAsType(source, R.id.nazad, "field 'nazad'", TextView.class);
    target.callNumber = Utils.findRequiredViewAsType(source, R.id.callNumber, "field 'callNumber'", PopupTextView.class);
    target.countryFlag = Utils.findRequiredViewAsType(source, R.id.countryFlag, "field 'countryFlag'", ImageView.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'phoneNumber'", EditText.class);
    target.noAds = Utils.findRequiredViewAsType(source, R.id.noAds, "field 'noAds'", TextView.class);
    target.promoList = Utils.findRequiredViewAsType(source, R.id.promoList, "field 'promoList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromoOnlineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a second unbind fails at the check above instead of running
    // twice. After unbind, code that still reads these fields gets null.
    this.target = null;

    target.nazad = null;
    target.callNumber = null;
    target.countryFlag = null;
    target.phoneNumber = null;
    target.noAds = null;
    target.promoList = null;
  }
}
