/*
 * Looks up the category list, the search field, the group label, the loader and the empty view in
 * the source view and stores them in the fragment's fields. unbind sets those fields back to null.
 */
package me.syviria.android.app.fragments.kategorije;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds the views of fragment_kategorije.
 */
public class KategorijePretragaFragment_ViewBinding implements Unbinder {
  private KategorijePretragaFragment target;

  @UiThread
  public KategorijePretragaFragment_ViewBinding(KategorijePretragaFragment target, View source) {

    // The stored target lets unbind reach the fragment and also marks whether bindings are still
    // present.
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so a layout change
    // that drops or retypes one of these views fails here.
    target.lista_kategorija = Utils.findRequiredViewAsType(source, R.id.lista_kategorija, "field 'lista_kategorija'", RecyclerView.class);
    target.pretrazi_edit = Utils.findRequiredViewAsType(source, R.id.pretrazi_edit, "field 'pretrazi_edit'", EditText.class);
    target.grupa = Utils.findRequiredViewAsType(source, R.id.grupa, "field 'grupa'", TextView.class);
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KategorijePretragaFragment target = this.target;
    // A second call to unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the fragment holding no references to these views after
    // unbinding.
    target.lista_kategorija = null;
    target.pretrazi_edit = null;
    target.grupa = null;
    target.loader_bar = null;
    target.empty_view = null;
  }
}
