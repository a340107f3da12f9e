/*
 * Assigns six view fields of SacuvaniProfiliFragment from the inflated layout in the constructor,
 * and unbind sets the same fields back to null. Between the two calls the fragment reads its views
 * through these fields.
 */
package me.syviria.android.app.fragments.sacuvaniProfili;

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
 * Binds the views of fragment_sacuvani_profili.
 */
public class SacuvaniProfiliFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses null here to detect that unbinding was already done.
   */
  private SacuvaniProfiliFragment target;

  /**
   * A missing id or an id bound to another view class throws with the field named in the message.
   * Binding therefore fails as a whole rather than leaving some fields null.
   */
  @UiThread
  public SacuvaniProfiliFragment_ViewBinding(SacuvaniProfiliFragment target, View source) {
    this.target = target;

    target.lista_sacuvanih_profila = Utils.findRequiredViewAsType(source, R.id.lista_sacuvanih_profila, "field 'lista_sacuvanih_profila'", RecyclerView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", TextView.class);
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.svi_profili = Utils.findRequiredViewAsType(source, R.id.svi_profili, "field 'svi_profili'", TextView.class);
    target.nazad = Utils.findRequiredViewAsType(source, R.id.nazad, "field 'nazad'", TextView.class);
  }

  /**
   * A second call throws IllegalStateException; overriding subclasses must call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    SacuvaniProfiliFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lista_sacuvanih_profila = null;
    target.empty_view = null;
    target.loader_bar = null;
    target.swipeContainer = null;
    target.svi_profili = null;
    target.nazad = null;
  }
}
