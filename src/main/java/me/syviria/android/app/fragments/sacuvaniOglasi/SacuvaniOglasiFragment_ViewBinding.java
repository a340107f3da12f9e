/*
 * Fills the six view fields of SacuvaniOglasiFragment from its inflated layout and nulls them
 * again in unbind. The fragment relies on this: prikaziListu checks loader_bar for null.
 */
package me.syviria.android.app.fragments.sacuvaniOglasi;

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
 * Binds the views of fragment_sacuvani_oglasi.
 */
public class SacuvaniOglasiFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; used to reject a second unbind.
   */
  private SacuvaniOglasiFragment target;

  /**
   * A missing id or a wrong view type throws with the field named in the message, before the
   * fragment can use a field that is absent.
   */
  @UiThread
  public SacuvaniOglasiFragment_ViewBinding(SacuvaniOglasiFragment target, View source) {
    this.target = target;

    target.lista_sacuvanih_oglasa = Utils.findRequiredViewAsType(source, R.id.lista_sacuvanih_oglasa, "field 'lista_sacuvanih_oglasa'", RecyclerView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", TextView.class);
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.svi_oglasi = Utils.findRequiredViewAsType(source, R.id.svi_oglasi, "field 'svi_oglasi'", TextView.class);
    target.nazad = Utils.findRequiredViewAsType(source, R.id.nazad, "field 'nazad'", TextView.class);
  }

  /**
   * Subclasses overriding this must call it. After it runs, SacuvaniOglasiFragment's list
   * callbacks see loader_bar as null and leave the views alone.
   */
  @Override
  @CallSuper
  public void unbind() {
    SacuvaniOglasiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lista_sacuvanih_oglasa = null;
    target.empty_view = null;
    target.loader_bar = null;
    target.swipeContainer = null;
    target.svi_oglasi = null;
    target.nazad = null;
  }
}
