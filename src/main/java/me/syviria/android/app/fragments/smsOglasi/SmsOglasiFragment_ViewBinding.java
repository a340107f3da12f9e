/*
 * Assigns the six view fields of SmsOglasiFragment from its inflated layout, and unbind nulls them
 * again. vrsta and kategorija are plain TextViews here, whatever the fragment does with them.
 */
package me.syviria.android.app.fragments.smsOglasi;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds the SMS ads list, the type and category filter labels, the empty text, the refresh
 * container and the loader of fragment_sms_oglasi.
 */
public class SmsOglasiFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards, which makes a second unbind throw.
   */
  private SmsOglasiFragment target;

  /**
   * Lookups run in order and the first missing or mistyped view throws with its field name, so
   * later fields are not assigned.
   */
  @UiThread
  public SmsOglasiFragment_ViewBinding(SmsOglasiFragment target, View source) {
    this.target = target;

    target.lista_sms_oglasa = Utils.findRequiredViewAsType(source, R.id.lista_sms_oglasa, "field 'lista_sms_oglasa'", RecyclerView.class);
    target.vrsta = Utils.findRequiredViewAsType(source, R.id.vrsta, "field 'vrsta'", TextView.class);
    target.kategorija = Utils.findRequiredViewAsType(source, R.id.kategorija, "field 'kategorija'", TextView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", TextView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
  }

  /**
   * Overriding subclasses must call it; after it runs, code that still reads these fields gets
   * null.
   */
  @Override
  @CallSuper
  public void unbind() {
    SmsOglasiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lista_sms_oglasa = null;
    target.vrsta = null;
    target.kategorija = null;
    target.empty_view = null;
    target.swipeContainer = null;
    target.loader_bar = null;
  }
}
