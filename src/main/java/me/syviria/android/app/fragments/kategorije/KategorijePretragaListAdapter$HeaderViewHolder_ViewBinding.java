/*
 * Finds the header title view in the source view, stores it in the holder's naslov field, and
 * clears it on unbind.
 */
package me.syviria.android.app.fragments.kategorije;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds one header row of kategorije_naslov.
 */
public class KategorijePretragaListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private KategorijePretragaListAdapter.HeaderViewHolder target;

  @UiThread
  public KategorijePretragaListAdapter$HeaderViewHolder_ViewBinding(KategorijePretragaListAdapter.HeaderViewHolder target, View source) {

    this.target = target;

    // Throws if the layout has no view with this id, or if that view is not a TextView.
    target.naslov = Utils.findRequiredViewAsType(source, R.id.naslov, "field 'naslov'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KategorijePretragaListAdapter.HeaderViewHolder target = this.target;
    // unbind works only once. A second call throws because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.naslov = null;
  }
}
