/*
 * Connects each view field of PopuniProfilActivity to its view in the activity layout, and later
 * clears those fields again. The constructor looks up every view by resource id and assigns it
 * directly to the activity's field, so those fields must be visible within this package. unbind
 * sets the same fields back to null, so the activity no longer refers to its views. Lookups use
 * ButterKnife's required-view helper, so an id missing from the layout or a view of another class
 * stops construction with an exception naming the field. After unbind this object refuses a second
 * call.
 */
package me.syviria.android.app.activity.registracija;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;
import me.syviria.android.app.views.PopupTextView;

/**
 * Implements ButterKnife's Unbinder, so callers release the views through unbind.
 */
public class PopuniProfilActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. It is set to null by unbind, and that null marks the
     * bindings as cleared.
     */
    private PopuniProfilActivity target;

    /**
     * Searches from the window's decor view, so it must run after the activity's content view is
     * set, or the required lookups fail.
     */
    @UiThread
    public PopuniProfilActivity_ViewBinding(PopuniProfilActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Takes any root view, for views that live under something other than the decor view.
     */
    @UiThread
    public PopuniProfilActivity_ViewBinding(PopuniProfilActivity target, View source) {
        this.target = target;

        // Each call finds the view by id, checks its class and throws with the quoted field name
        // when either check fails. Fields are bound in this order, and the first failure aborts
        // the rest.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvIme = Utils.findRequiredViewAsType(source, R.id.tvIme, "field 'tvIme'", TextView.class);
        target.etIme = Utils.findRequiredViewAsType(source, R.id.etIme, "field 'etIme'", EditText.class);
        target.tvPrezimeLabel = Utils.findRequiredViewAsType(source, R.id.tvPrezimeLabel, "field 'tvPrezimeLabel'", TextView.class);
        target.etPrezime = Utils.findRequiredViewAsType(source, R.id.etPrezime, "field 'etPrezime'", EditText.class);
        target.ivMuski = Utils.findRequiredViewAsType(source, R.id.ivMuski, "field 'ivMuski'", ImageView.class);
        target.ivZenski = Utils.findRequiredViewAsType(source, R.id.ivZenski, "field 'ivZenski'", ImageView.class);
        target.llLogoWrapper = Utils.findRequiredViewAsType(source, R.id.llLogoWrapper, "field 'llLogoWrapper'", LinearLayout.class);
        target.ivLogoFirme = Utils.findRequiredViewAsType(source, R.id.ivLogoFirme, "field 'ivLogoFirme'", ImageView.class);
        // The place pickers spnDrzava, spnGrad and spnLokacija are PopupTextView instances;
        // spnLokacija is read from id spnGLokacija.
        target.spnDrzava = Utils.findRequiredViewAsType(source, R.id.spnDrzava, "field 'spnDrzava'", PopupTextView.class);
        target.spnGrad = Utils.findRequiredViewAsType(source, R.id.spnGrad, "field 'spnGrad'", PopupTextView.class);
        target.spnLokacija = Utils.findRequiredViewAsType(source, R.id.spnGLokacija, "field 'spnLokacija'", PopupTextView.class);
        target.tvUlicaIBrojLabel = Utils.findRequiredViewAsType(source, R.id.tvUlicaIBrojLabel, "field 'tvUlicaIBrojLabel'", TextView.class);
        target.etUlicaBroj = Utils.findRequiredViewAsType(source, R.id.etUlicaBroj, "field 'etUlicaBroj'", EditText.class);
        target.etTelefon = Utils.findRequiredViewAsType(source, R.id.etTelefon, "field 'etTelefon'", EditText.class);
        // etViber and etWhatsApp are bound as PopupTextView, not EditText.
        target.etViber = Utils.findRequiredViewAsType(source, R.id.etViber, "field 'etViber'", PopupTextView.class);
        target.etWhatsApp = Utils.findRequiredViewAsType(source, R.id.etWhatsApp, "field 'etWhatsApp'", PopupTextView.class);
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
        target.etSifra = Utils.findRequiredViewAsType(source, R.id.etSifra, "field 'etSifra'", EditText.class);
        target.etPonoviteSifru = Utils.findRequiredViewAsType(source, R.id.etPonoviteSifru, "field 'etPonoviteSifru'", EditText.class);
        target.paketOglasaLL = Utils.findRequiredViewAsType(source, R.id.paketOglasaLL, "field 'paketOglasaLL'", LinearLayout.class);
        target.spnPaketOglasa = Utils.findRequiredViewAsType(source, R.id.spnPaketOglasa, "field 'spnPaketOglasa'", PopupTextView.class);
        target.tvIzabraniPaket = Utils.findRequiredViewAsType(source, R.id.tvIzabraniPaket, "field 'tvIzabraniPaket'", TextView.class);
        target.tvBrojVidljivihAktivnihOglasa = Utils.findRequiredViewAsType(source, R.id.tvBrojVidljivihAktivnihOglasa, "field 'tvBrojVidljivihAktivnihOglasa'", TextView.class);
        target.llMogucnostProOznakeWrapper = Utils.findRequiredViewAsType(source, R.id.llMogucnostProOznakeWrapper, "field 'llMogucnostProOznakeWrapper'", LinearLayout.class);
        target.ivMogucnostProOznake = Utils.findRequiredViewAsType(source, R.id.ivMogucnostProOznake, "field 'ivMogucnostProOznake'", ImageView.class);
        target.tvListingUKategorijiLabel = Utils.findRequiredViewAsType(source, R.id.tvListingUKategorijiLabel, "field 'tvListingUKategorijiLabel'", TextView.class);
        target.ivListingUkategoriji = Utils.findRequiredViewAsType(source, R.id.ivListingUkategoriji, "field 'ivListingUkategoriji'", ImageView.class);
        target.llListingUKategorijiWrapper = Utils.findRequiredViewAsType(source, R.id.llListingUKategorijiWrapper, "field 'llListingUKategorijiWrapper'", LinearLayout.class);
        target.llPretragaWrapper = Utils.findRequiredViewAsType(source, R.id.llPretragaWrapper, "field 'llPretragaWrapper'", LinearLayout.class);
        target.tvPretragaLabel = Utils.findRequiredViewAsType(source, R.id.tvPretragaLabel, "field 'tvPretragaLabel'", TextView.class);
        target.ivPretragaUnutarProfila = Utils.findRequiredViewAsType(source, R.id.ivPretragaUnutarProfila, "field 'ivPretragaUnutarProfila'", ImageView.class);
        target.llCijenaPaketaWrapper = Utils.findRequiredViewAsType(source, R.id.llCijenaPaketaWrapper, "field 'llCijenaPaketaWrapper'", LinearLayout.class);
        target.CijenaPaketaLabel = Utils.findRequiredViewAsType(source, R.id.CijenaPaketaLabel, "field 'CijenaPaketaLabel'", TextView.class);
        target.tvCijenaPaketa = Utils.findRequiredViewAsType(source, R.id.tvCijenaPaketa, "field 'tvCijenaPaketa'", TextView.class);
        target.djelatnost = Utils.findRequiredViewAsType(source, R.id.djelatnost, "field 'djelatnost'", LinearLayout.class);
        target.tipDjelatnosti = Utils.findRequiredViewAsType(source, R.id.tipDjelatnosti, "field 'tipDjelatnosti'", LinearLayout.class);
        target.spnDjelatnost = Utils.findRequiredViewAsType(source, R.id.spnDjelatnost, "field 'spnDjelatnost'", PopupTextView.class);
        target.spnTipDjelatnosti = Utils.findRequiredViewAsType(source, R.id.spnTipDjelatnosti, "field 'spnTipDjelatnosti'", PopupTextView.class);
        // Only lookups happen here; this class attaches no click listeners to
        // btnZavrsiRegistraciju, dodaj_logo_btn or ukloni_logo_btn.
        target.btnZavrsiRegistraciju = Utils.findRequiredViewAsType(source, R.id.btnZavrsiRegistraciju, "field 'btnZavrsiRegistraciju'", Button.class);
        target.dodaj_logo_btn = Utils.findRequiredViewAsType(source, R.id.dodaj_logo_btn, "field 'dodaj_logo_btn'", Button.class);
        target.ukloni_logo_btn = Utils.findRequiredViewAsType(source, R.id.ukloni_logo_btn, "field 'ukloni_logo_btn'", Button.class);


        // pol_linear and limit are bound last, after the button fields.
        target.pol_linear = Utils.findRequiredViewAsType(source, R.id.pol_linear, "field 'pol_linear'", LinearLayout.class);
        target.limit = Utils.findRequiredViewAsType(source, R.id.limit, "field 'limit'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PopuniProfilActivity target = this.target;
        // A second call finds target already null and throws, so unbind may run only once per
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so the guard above holds even if a later line
        // fails.
        this.target = null;

        // Nulling every field drops the activity's references to its views; any use of these
        // fields afterwards sees null.
        target.toolbar = null;
        target.tvTitle = null;
        target.tvIme = null;
        target.etIme = null;
        target.tvPrezimeLabel = null;
        target.etPrezime = null;
        target.ivMuski = null;
        target.ivZenski = null;
        target.llLogoWrapper = null;
        target.ivLogoFirme = null;
        target.spnDrzava = null;
        target.spnGrad = null;
        target.spnLokacija = null;
        target.tvUlicaIBrojLabel = null;
        target.etUlicaBroj = null;
        target.etTelefon = null;
        target.etViber = null;
        target.etWhatsApp = null;
        target.etEmail = null;
        target.etSifra = null;
        target.etPonoviteSifru = null;
        target.paketOglasaLL = null;
        target.spnPaketOglasa = null;
        target.tvIzabraniPaket = null;
        target.tvBrojVidljivihAktivnihOglasa = null;
        target.llMogucnostProOznakeWrapper = null;
        target.ivMogucnostProOznake = null;
        target.tvListingUKategorijiLabel = null;
        target.ivListingUkategoriji = null;
        target.llListingUKategorijiWrapper = null;
        target.llPretragaWrapper = null;
        target.tvPretragaLabel = null;
        target.ivPretragaUnutarProfila = null;
        target.llCijenaPaketaWrapper = null;
        target.CijenaPaketaLabel = null;
        target.tvCijenaPaketa = null;
        target.djelatnost = null;
        target.tipDjelatnosti = null;
        target.spnDjelatnost = null;
        target.spnTipDjelatnosti = null;
        target.btnZavrsiRegistraciju = null;
        target.dodaj_logo_btn = null;
        target.ukloni_logo_btn = null;

        // These two are cleared last, matching their place in the constructor.
        target.pol_linear = null;
        target.limit = null;
    }
}
