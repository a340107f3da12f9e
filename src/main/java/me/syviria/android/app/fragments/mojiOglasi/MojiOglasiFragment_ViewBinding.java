/*
 * Fills the fragment's view fields from the inflated layout and later clears them. The constructor
 * finds each view by id in source and assigns it to the matching field of target; each lookup
 * fails with an exception if the view is missing or of another type. unbind may be called once: it
 * drops target and sets the same fields back to null, so the fragment no longer holds the views.
 */
package me.syviria.android.app.fragments.mojiOglasi;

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
 * Binds the own ads screen (fragment_moji_oglasi): back, the six status tabs, the list with its
 * refresh container, the empty text and the loader.
 */
public class MojiOglasiFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; being null is how a second unbind is detected.
   */
  private MojiOglasiFragment target;

  @UiThread
  public MojiOglasiFragment_ViewBinding(MojiOglasiFragment target, View source) {
    this.target = target;

    // The quoted field name is used only in the error raised when this id is absent from source.
    target.nazad = Utils.findRequiredViewAsType(source, R.id.nazad, "field 'nazad'", TextView.class);
    target.tab_objavljeni = Utils.findRequiredViewAsType(source, R.id.tab_objavljeni, "field 'tab_objavljeni'", TextView.class);
    target.tab_neobjavljeni = Utils.findRequiredViewAsType(source, R.id.tab_neobjavljeni, "field 'tab_neobjavljeni'", TextView.class);
    target.tab_pauzirani = Utils.findRequiredViewAsType(source, R.id.tab_pauzirani, "field 'tab_pauzirani'", TextView.class);
    target.tab_istekli = Utils.findRequiredViewAsType(source, R.id.tab_istekli, "field 'tab_istekli'", TextView.class);
    target.tab_prodati = Utils.findRequiredViewAsType(source, R.id.tab_prodati, "field 'tab_prodati'", TextView.class);
    target.tab_odbijeni = Utils.findRequiredViewAsType(source, R.id.tab_odbijeni, "field 'tab_odbijeni'", TextView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.lista_mojih_oglasa = Utils.findRequiredViewAsType(source, R.id.lista_mojih_oglasa, "field 'lista_mojih_oglasa'", RecyclerView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", TextView.class);
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MojiOglasiFragment target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The same fields as in the constructor; a field added there needs its own null line here.
    target.nazad = null;
    target.tab_objavljeni = null;
    target.tab_neobjavljeni = null;
    target.tab_pauzirani = null;
    target.tab_istekli = null;
    target.tab_prodati = null;
    target.tab_odbijeni = null;
    target.swipeContainer = null;
    target.lista_mojih_oglasa = null;
    target.empty_view = null;
    target.loader_bar = null;
  }
}
