/*
 * Butter Knife view binding for OsnovneInformacijeFragment. The constructor looks up each
 * annotated view in the inflated layout by id and writes it straight into the fragment's
 * package-visible fields. unbind() reverses this by clearing every field. The binding can be
 * undone once; the fragment must call unbind when its view goes away, or the fields keep referring
 * to old views.
 */
package me.syviria.android.app.fragments.mojProfil;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Butter Knife binding for OsnovneInformacijeFragment. Each lookup throws if
 * fragment_osnovne_informacije has no view with that id or the view has another type.
 */
public class OsnovneInformacijeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; set to null by unbind so a second unbind can be detected.
   */
  private OsnovneInformacijeFragment target;

  /**
   * Must run on the UI thread with the fragment's inflated view as source; a missing view throws
   * here, before the fragment uses any field.
   */
  @UiThread
  public OsnovneInformacijeFragment_ViewBinding(OsnovneInformacijeFragment target, View source) {
    this.target = target;

    // The string argument names the field in the exception message when the lookup fails.
    target.nazad = Utils.findRequiredViewAsType(source, R.id.nazad, "field 'nazad'", TextView.class);
    target.etIme = Utils.findRequiredViewAsType(source, R.id.etIme, "field 'etIme'", EditText.class);
    target.etPrezime = Utils.findRequiredViewAsType(source, R.id.etPrezime, "field 'etPrezime'", EditText.class);
    target.btnSacuvaj = Utils.findRequiredViewAsType(source, R.id.btnSacuvaj, "field 'btnSacuvaj'", Button.class);
    target.ivMuski = Utils.findRequiredViewAsType(source, R.id.ivMuski, "field 'ivMuski'", ImageView.class);
    target.ivZenski = Utils.findRequiredViewAsType(source, R.id.ivZenski, "field 'ivZenski'", ImageView.class);
    target.ivLogoFirme = Utils.findRequiredViewAsType(source, R.id.ivLogoFirme, "field 'ivLogoFirme'", ImageView.class);
    target.llLogoWrapper = Utils.findRequiredViewAsType(source, R.id.llLogoWrapper, "field 'llLogoWrapper'", LinearLayout.class);
    target.dodaj_logo_btn = Utils.findRequiredViewAsType(source, R.id.dodaj_logo_btn, "field 'dodaj_logo_btn'", Button.class);
    target.ukloni_logo_btn = Utils.findRequiredViewAsType(source, R.id.ukloni_logo_btn, "field 'ukloni_logo_btn'", Button.class);
    target.tvIme = Utils.findRequiredViewAsType(source, R.id.tvIme, "field 'tvIme'", TextView.class);
    target.tvPrezimeLabel = Utils.findRequiredViewAsType(source, R.id.tvPrezimeLabel, "field 'tvPrezimeLabel'", TextView.class);
    target.dateWrapper = Utils.findRequiredViewAsType(source, R.id.dateWrapper, "field 'dateWrapper'", RelativeLayout.class);
    target.pol_linear = Utils.findRequiredViewAsType(source, R.id.pol_linear, "field 'pol_linear'", LinearLayout.class);
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.datePicker, "field 'datePicker'", DatePicker.class);
  }

  /**
   * Subclasses that override must call this (CallSuper) so these fields are cleared too.
   */
  @Override
  @CallSuper
  public void unbind() {
    OsnovneInformacijeFragment target = this.target;
    // A second call throws because target was already cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer holds the fragment even while the fields
    // below are being nulled.
    this.target = null;

    target.nazad = null;
    target.etIme = null;
    target.etPrezime = null;
    target.btnSacuvaj = null;
    target.ivMuski = null;
    target.ivZenski = null;
    target.ivLogoFirme = null;
    target.llLogoWrapper = null;
    target.dodaj_logo_btn = null;
    target.ukloni_logo_btn = null;
    target.tvIme = null;
    target.tvPrezimeLabel = null;
    target.dateWrapper = null;
    target.pol_linear = null;
    target.datePicker = null;
  }
}
