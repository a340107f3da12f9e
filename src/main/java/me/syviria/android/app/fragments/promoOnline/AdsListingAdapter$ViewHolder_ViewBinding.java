/*
 * Fills the four view fields of an ad row holder from its inflated layout and clears them again on
 * unbind. The holder's ButterKnife.bind call builds this class. Each lookup must find a view of
 * the stated type under its id, or the bind fails.
 */
package me.syviria.android.app.fragments.promoOnline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

public class AdsListingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AdsListingAdapter.ViewHolder target;

  @UiThread
  public AdsListingAdapter$ViewHolder_ViewBinding(AdsListingAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    target.promos = Utils.findRequiredViewAsType(source, R.id.promos, "field 'promos'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdsListingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind fail at the check above instead of running again.
    this.target = null;

    target.image = null;
    target.title = null;
    target.code = null;
    target.promos = null;
  }
}
