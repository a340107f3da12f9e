/*
 * Binds the three views of a TopAdapter item holder with ButterKnife: an icon, a title and the
 * icon's container. The constructor does required, typed lookups in the item view, and unbind sets
 * the same three fields to null.
 */
package me.syviria.android.app.fragments.sviOglasi;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

public class TopAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TopAdapter.ViewHolder target;

  @UiThread
  public TopAdapter$ViewHolder_ViewBinding(TopAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field if top_adapter_item lacks the
    // id or holds another view type.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.iconLL = Utils.findRequiredViewAsType(source, R.id.iconLL, "field 'iconLL'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    TopAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws; the first call clears target so the second call can detect it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.iconLL = null;
  }
}
