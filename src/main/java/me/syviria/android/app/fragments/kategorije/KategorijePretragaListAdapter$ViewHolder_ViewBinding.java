/*
 * Wires a category cell's title text, icon and main layout into the adapter's view holder when the
 * holder is built, and clears those three fields again on unbind.
 */
package me.syviria.android.app.fragments.kategorije;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds one category cell of fragment_kategorije_item.
 */
public class KategorijePretragaListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private KategorijePretragaListAdapter.ViewHolder target;

  @UiThread
  public KategorijePretragaListAdapter$ViewHolder_ViewBinding(KategorijePretragaListAdapter.ViewHolder target, View source) {

    this.target = target;

    // Each lookup throws, naming the field, if the cell layout lacks that id or holds another view
    // type there, so a renamed id fails when the holder is created rather than on first use.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KategorijePretragaListAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding may be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.icon = null;
    target.main = null;
  }
}
