/*
 * Butter Knife binding for the report screen. The constructor looks up each required view in the
 * inflated layout and stores it in a field of the fragment. unbind clears the same fields, so the
 * fragment holds no views after its view is gone. Each binding can be unbound only once.
 */
package me.syviria.android.app.fragments.pregledOglasa.prijavaOglasa;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;
import me.syviria.android.app.views.PopupTextView;

/**
 * Binds the views of fragment_prijava_oglasa.
 */
public class PrijavaOglasaFragment_ViewBinding implements Unbinder {
  private PrijavaOglasaFragment target;

  @UiThread
  public PrijavaOglasaFragment_ViewBinding(PrijavaOglasaFragment target, View source) {

    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is missing or the view has a
    // different type; the quoted field name goes into that error message.
    target.title_oglasa_txt = Utils.findRequiredViewAsType(source, R.id.title_oglasa_txt, "field 'title_oglasa_txt'", TextView.class);
    target.cena_txt = Utils.findRequiredViewAsType(source, R.id.cena_txt, "field 'cena_txt'", TextView.class);
    target.oglas_logo = Utils.findRequiredViewAsType(source, R.id.oglas_logo, "field 'oglas_logo'", ImageView.class);
    target.tip_prijave_spn = Utils.findRequiredViewAsType(source, R.id.tip_prijave_spn, "field 'tip_prijave_spn'", PopupTextView.class);
    target.komentar_edit = Utils.findRequiredViewAsType(source, R.id.komentar_edit, "field 'komentar_edit'", EditText.class);
    target.posalji_btn = Utils.findRequiredViewAsType(source, R.id.posalji_btn, "field 'posalji_btn'", Button.class);
    target.odustani_btn = Utils.findRequiredViewAsType(source, R.id.odustani_btn, "field 'odustani_btn'", Button.class);
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrijavaOglasaFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here; a field added above needs its own null
    // assignment here as well.
    target.title_oglasa_txt = null;
    target.cena_txt = null;
    target.oglas_logo = null;
    target.tip_prijave_spn = null;
    target.komentar_edit = null;
    target.posalji_btn = null;
    target.odustani_btn = null;
    target.loader_bar = null;
  }
}
