/*
 * Butter Knife binding for the search-by-category screen. The constructor finds each required view
 * and stores it in a fragment field, and unbind clears the same fields once. Each field's name
 * matches its view id, except title, which is bound to the view with id title2.
 */
package me.syviria.android.app.fragments.pretraga;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds the views of fragment_pretraga_po_kategoriji.
 */
public class PretragaPoKategorijiFragment_ViewBinding implements Unbinder {
  private PretragaPoKategorijiFragment target;

  @UiThread
  public PretragaPoKategorijiFragment_ViewBinding(PretragaPoKategorijiFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is missing from
    // the layout or the view has another type.
    target.tvNazad = Utils.findRequiredViewAsType(source, R.id.tvNazad, "field 'tvNazad'", TextView.class);
    // The view id title2 goes into the field title; a rename on either side must keep this line in
    // step.
    target.title = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title'", TextView.class);
    target.pretrazi_btn = Utils.findRequiredViewAsType(source, R.id.pretrazi_btn, "field 'pretrazi_btn'", Button.class);
    target.sacuvaj_btn = Utils.findRequiredViewAsType(source, R.id.sacuvaj_btn, "field 'sacuvaj_btn'", Button.class);
    target.detaljna_btn = Utils.findRequiredViewAsType(source, R.id.detaljna_btn, "field 'detaljna_btn'", Button.class);
    target.ponisti = Utils.findRequiredViewAsType(source, R.id.ponisti, "field 'ponisti'", TextView.class);
    target.alreadySelected = Utils.findRequiredViewAsType(source, R.id.alreadySelected, "field 'alreadySelected'", LinearLayout.class);
    target.tekstualna_pretraga = Utils.findRequiredViewAsType(source, R.id.tekstualna_pretraga, "field 'tekstualna_pretraga'", LinearLayout.class);
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.searh_buttons = Utils.findRequiredViewAsType(source, R.id.searh_buttons, "field 'searh_buttons'", LinearLayout.class);
    target.filter_container_lin = Utils.findRequiredViewAsType(source, R.id.filter_container_lin, "field 'filter_container_lin'", LinearLayout.class);
    target.kategorija_spinner = Utils.findRequiredViewAsType(source, R.id.kategorija_spinner, "field 'kategorija_spinner'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PretragaPoKategorijiFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference to the fragment before clearing the fragment's fields.
    this.target = null;

    // Every field set in the constructor is cleared here; a field added above needs its own null
    // assignment here too.
    target.tvNazad = null;
    target.title = null;
    target.pretrazi_btn = null;
    target.sacuvaj_btn = null;
    target.detaljna_btn = null;
    target.ponisti = null;
    target.alreadySelected = null;
    target.tekstualna_pretraga = null;
    target.loader_bar = null;
    target.searh_buttons = null;
    target.filter_container_lin = null;
    target.kategorija_spinner = null;
  }
}
