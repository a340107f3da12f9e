/*
 * Attaches the six views of a ProdavniceDetaljiAdapter.FilterViewHolder row and detaches them. The
 * constructor resolves each required id in source, and unbind nulls the same six fields once and
 * throws on any repeated call.
 */
package me.syviria.android.app.fragments.prodavnice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds the text search row of a shop (text_specifications_filter_buttons).
 */
public class ProdavniceDetaljiAdapter$FilterViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after the first unbind, which the check in unbind relies on.
   */
  private ProdavniceDetaljiAdapter.FilterViewHolder target;

  @UiThread
  public ProdavniceDetaljiAdapter$FilterViewHolder_ViewBinding(ProdavniceDetaljiAdapter.FilterViewHolder target, View source) {
    this.target = target;

    target.tekstualna_pretraga = Utils.findRequiredViewAsType(source, R.id.tekstualna_pretraga, "field 'tekstualna_pretraga'", LinearLayout.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", RelativeLayout.class);
    target.filter_pretraga = Utils.findRequiredViewAsType(source, R.id.filter_pretraga, "field 'filter_pretraga'", LinearLayout.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    target.clearSearch = Utils.findRequiredViewAsType(source, R.id.clearSearch, "field 'clearSearch'", ImageView.class);
    // The id btn_trazi fills the field searchButton, while TekstualnaPretragaFragment's binding
    // uses the same id for a field named btn_trazi. Like every lookup here, it throws
    // IllegalStateException if the view is absent or not a Button.
    target.searchButton = Utils.findRequiredViewAsType(source, R.id.btn_trazi, "field 'searchButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProdavniceDetaljiAdapter.FilterViewHolder target = this.target;
    // Guards against a second unbind, since the first one leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tekstualna_pretraga = null;
    target.tv = null;
    target.filter_pretraga = null;
    target.search = null;
    target.clearSearch = null;
    target.searchButton = null;
  }
}
