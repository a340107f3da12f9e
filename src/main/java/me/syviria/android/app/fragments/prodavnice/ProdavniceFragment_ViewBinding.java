/*
 * Fills the seven view fields of a ProdavniceFragment from its layout and clears them again. Every
 * lookup is required, so the layout must contain all seven ids with the listed classes, including
 * the SwipeRefreshLayout. unbind nulls the fields once and rejects any further call.
 */
package me.syviria.android.app.fragments.prodavnice;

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
 * Binds the shops list screen (fragment_prodavnice_kategorija). The five location and service
 * spinners have no binding: they are not in this layout.
 */
public class ProdavniceFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what marks the binding as already cleared.
   */
  private ProdavniceFragment target;

  @UiThread
  public ProdavniceFragment_ViewBinding(ProdavniceFragment target, View source) {
    this.target = target;

    // The layout id rv_lista_prodavnica fills the field rvListaTipovaKorisnika. Because the names
    // differ, a rename on either side must update this line.
    target.rvListaTipovaKorisnika = Utils.findRequiredViewAsType(source, R.id.rv_lista_prodavnica, "field 'rvListaTipovaKorisnika'", RecyclerView.class);
    target.nazad = Utils.findRequiredViewAsType(source, R.id.nazad, "field 'nazad'", TextView.class);
    target.reset = Utils.findRequiredViewAsType(source, R.id.reset, "field 'reset'", TextView.class);
    target.tvTipKorisnika = Utils.findRequiredViewAsType(source, R.id.tvTipKorisnika, "field 'tvTipKorisnika'", TextView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", TextView.class);
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProdavniceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    target.rvListaTipovaKorisnika = null;
    target.nazad = null;
    target.reset = null;
    target.tvTipKorisnika = null;
    target.empty_view = null;
    target.loader_bar = null;
    target.swipeContainer = null;
  }
}
