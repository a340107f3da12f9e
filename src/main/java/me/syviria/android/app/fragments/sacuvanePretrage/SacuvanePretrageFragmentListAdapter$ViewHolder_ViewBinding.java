/*
 * Assigns the six views of one saved-search row to a
 * SacuvanePretrageFragmentListAdapter.ViewHolder and later clears them. The lookups are required,
 * so a row layout that is missing any id, or holds it with another class, throws
 * IllegalStateException while the holder is created.
 */
package me.syviria.android.app.fragments.sacuvanePretrage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds the views of one fragment_sacuvane_pretrage_item row.
 */
public class SacuvanePretrageFragmentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run.
   */
  private SacuvanePretrageFragmentListAdapter.ViewHolder target;

  @UiThread
  public SacuvanePretrageFragmentListAdapter$ViewHolder_ViewBinding(
      SacuvanePretrageFragmentListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.datum_txt = Utils.findRequiredViewAsType(source, R.id.datum_txt, "field 'datum_txt'", TextView.class);
    target.container_linear = Utils.findRequiredViewAsType(source, R.id.container_linear, "field 'container_linear'", LinearLayout.class);
    // pretrazi_relative and obrisi_realative are cast to RelativeLayout, so the row layout must
    // use that class for both ids.
    target.pretrazi_relative = Utils.findRequiredViewAsType(source, R.id.pretrazi_relative, "field 'pretrazi_relative'", RelativeLayout.class);
    target.pretrazi_txt = Utils.findRequiredViewAsType(source, R.id.pretrazi_txt, "field 'pretrazi_txt'", TextView.class);
    target.obrisi_txt = Utils.findRequiredViewAsType(source, R.id.obrisi_txt, "field 'obrisi_txt'", TextView.class);
    target.obrisi_realative = Utils.findRequiredViewAsType(source, R.id.obrisi_realative, "field 'obrisi_realative'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SacuvanePretrageFragmentListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw at the check above.
    this.target = null;

    target.datum_txt = null;
    target.container_linear = null;
    target.pretrazi_relative = null;
    target.pretrazi_txt = null;
    target.obrisi_txt = null;
    target.obrisi_realative = null;
  }
}
