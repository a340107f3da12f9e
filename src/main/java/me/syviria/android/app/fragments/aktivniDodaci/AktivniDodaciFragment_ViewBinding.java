/*
 * Links the fourteen view fields of AktivniDodaciFragment to views of the inflated layout by id.
 * The constructor finds each view, casts it to the field's type and stores it. unbind sets the
 * same fields back to null, and the fragment's callbacks rely on those nulls to tell that the
 * screen is gone.
 */
package me.syviria.android.app.fragments.aktivniDodaci;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds the add-ons screen (fragment_aktivni_dodaci): the active, pending and offered add-on
 * lists and the discount card.
 */
public class AktivniDodaciFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null means the bindings have already been cleared.
   */
  private AktivniDodaciFragment target;

  @UiThread
  public AktivniDodaciFragment_ViewBinding(AktivniDodaciFragment target, View source) {
    this.target = target;

    target.nazad = Utils.findRequiredViewAsType(source, R.id.nazad, "field 'nazad'", TextView.class);
    target.dodaci_aktivni = Utils.findRequiredViewAsType(source, R.id.dodaci_aktivni, "field 'dodaci_aktivni'", LinearLayout.class);
    target.dodaci_aktivni_prazno = Utils.findRequiredViewAsType(source, R.id.dodaci_aktivni_prazno, "field 'dodaci_aktivni_prazno'", TextView.class);
    target.dodaci_na_cekanju_naslov = Utils.findRequiredViewAsType(source, R.id.dodaci_na_cekanju_naslov, "field 'dodaci_na_cekanju_naslov'", TextView.class);
    target.dodaci_na_cekanju = Utils.findRequiredViewAsType(source, R.id.dodaci_na_cekanju, "field 'dodaci_na_cekanju'", LinearLayout.class);
    target.dodaci_dostupni = Utils.findRequiredViewAsType(source, R.id.dodaci_dostupni, "field 'dodaci_dostupni'", LinearLayout.class);
    target.dodaci_dostupni_prazno = Utils.findRequiredViewAsType(source, R.id.dodaci_dostupni_prazno, "field 'dodaci_dostupni_prazno'", TextView.class);
    target.kartica_layout = Utils.findRequiredViewAsType(source, R.id.kartica_layout, "field 'kartica_layout'", LinearLayout.class);
    target.kartica_naziv = Utils.findRequiredViewAsType(source, R.id.kartica_naziv, "field 'kartica_naziv'", TextView.class);
    target.kartica_broj = Utils.findRequiredViewAsType(source, R.id.kartica_broj, "field 'kartica_broj'", TextView.class);
    target.kartica_status = Utils.findRequiredViewAsType(source, R.id.kartica_status, "field 'kartica_status'", TextView.class);
    target.kartica_kod = Utils.findRequiredViewAsType(source, R.id.kartica_kod, "field 'kartica_kod'", TextView.class);
    target.kartica_generisi = Utils.findRequiredViewAsType(source, R.id.kartica_generisi, "field 'kartica_generisi'", Button.class);
    target.kartica_prazno = Utils.findRequiredViewAsType(source, R.id.kartica_prazno, "field 'kartica_prazno'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AktivniDodaciFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so later calls see the bindings as
    // cleared.
    this.target = null;

    // Once these are null, the fragment callbacks that check views for null return without
    // touching the layout.
    target.nazad = null;
    target.dodaci_aktivni = null;
    target.dodaci_aktivni_prazno = null;
    target.dodaci_na_cekanju_naslov = null;
    target.dodaci_na_cekanju = null;
    target.dodaci_dostupni = null;
    target.dodaci_dostupni_prazno = null;
    target.kartica_layout = null;
    target.kartica_naziv = null;
    target.kartica_broj = null;
    target.kartica_status = null;
    target.kartica_kod = null;
    target.kartica_generisi = null;
    target.kartica_prazno = null;
  }
}
