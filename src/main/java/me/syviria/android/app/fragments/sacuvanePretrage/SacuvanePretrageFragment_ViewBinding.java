/*
 * Connects five views of an inflated layout to fields of SacuvanePretrageFragment and later
 * disconnects them: the constructor assigns each field from the source view, and unbind clears the
 * same fields so the fragment no longer holds those views.
 */
package me.syviria.android.app.fragments.sacuvanePretrage;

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
 * Binds the views of fragment_sacuvane_pretrage.
 */
public class SacuvanePretrageFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings were already released.
   */
  private SacuvanePretrageFragment target;

  /**
   * Each lookup throws an exception naming the field when the id is missing from source or the
   * view has another type, so a layout change fails here at binding time.
   */
  @UiThread
  public SacuvanePretrageFragment_ViewBinding(SacuvanePretrageFragment target, View source) {
    this.target = target;

    target.lista_sacuvanih_pretraga = Utils.findRequiredViewAsType(source, R.id.lista_sacuvanih_pretraga, "field 'lista_sacuvanih_pretraga'", RecyclerView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", TextView.class);
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.nazad = Utils.findRequiredViewAsType(source, R.id.nazad, "field 'nazad'", TextView.class);
  }

  /**
   * Can run only once: the second call finds target null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    SacuvanePretrageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lista_sacuvanih_pretraga = null;
    target.empty_view = null;
    target.loader_bar = null;
    target.swipeContainer = null;
    target.nazad = null;
  }
}
