/*
 * Binds the views of the fragment's layout to fields of a DodajNoviOglasFragment and later clears
 * them, using ButterKnife's Unbinder contract. The constructor looks up each view by resource id
 * in the given root view and assigns it, with its type checked, to the matching field of the
 * target. unbind then sets those same fields back to null and drops the reference to the target.
 * The two calls must run in that order, and unbind only once, because a null target reference is
 * what marks the binding as finished.
 */
package me.syviria.android.app.fragments.dodajNoviOglas;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;
import me.syviria.android.app.views.PopupTextView;

/**
 * One instance serves one bound fragment; its only state is the target reference, which stays
 * non-null from construction until the first unbind call.
 */
public class DodajNoviOglasFragment_ViewBinding implements Unbinder {
    private DodajNoviOglasFragment target;

    /**
     * Must run on the UI thread, as annotated, because it touches views. Every lookup is required:
     * if an id is absent from source, or the view found is not of the requested class,
     * Utils.findRequiredViewAsType throws rather than leaving the field null, and the quoted field
     * name is what appears in that error.
     */
    @UiThread
    public DodajNoviOglasFragment_ViewBinding(DodajNoviOglasFragment target, View source) {
        // Stored before any lookup so that unbind later knows which fragment's fields to clear.
        this.target = target;

        // Fields are filled in a fixed order; a failed lookup aborts the constructor, leaving
        // earlier fields assigned and later ones untouched.
        target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", NestedScrollView.class);
        target.nazad = Utils.findRequiredViewAsType(source, R.id.nazad, "field 'nazad'", TextView.class);
        target.ponisti = Utils.findRequiredViewAsType(source, R.id.ponisti, "field 'ponisti'", TextView.class);
        // The layout passed as source must contain every id used below, since none of these
        // lookups is optional.
        target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", LinearLayout.class);
        target.filteri_container_linear = Utils.findRequiredViewAsType(source, R.id.filteri_container_linear, "field 'filteri_container_linear'", LinearLayout.class);
        target.galerija_btn = Utils.findRequiredViewAsType(source, R.id.galerija_btn, "field 'galerija_btn'", Button.class);
        target.kamera_btn = Utils.findRequiredViewAsType(source, R.id.kamera_btn, "field 'kamera_btn'", Button.class);
        target.dodavanje_slika_container = Utils.findRequiredViewAsType(source, R.id.dodavanje_slika_container, "field 'dodavanje_slika_container'", LinearLayout.class);
        target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
        target.slike_galerija = Utils.findRequiredViewAsType(source, R.id.slike_galerija, "field 'slike_galerija'", RecyclerView.class);
        target.prazna_galerija_txt = Utils.findRequiredViewAsType(source, R.id.prazna_galerija_txt, "field 'prazna_galerija_txt'", TextView.class);
        target.posalji_oglas_btn = Utils.findRequiredViewAsType(source, R.id.posalji_oglas_btn, "field 'posalji_oglas_btn'", Button.class);
        target.edit_oglas_btn = Utils.findRequiredViewAsType(source, R.id.edit_oglas_btn, "field 'edit_oglas_btn'", Button.class);
        target.promo_paketi_linear = Utils.findRequiredViewAsType(source, R.id.promo_paketi_linear, "field 'promo_paketi_linear'", LinearLayout.class);
        target.main_title = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'main_title'", TextView.class);
        target.novi_user_linear = Utils.findRequiredViewAsType(source, R.id.novi_user_linear, "field 'novi_user_linear'", LinearLayout.class);
        target.user_ime = Utils.findRequiredViewAsType(source, R.id.user_ime, "field 'user_ime'", EditText.class);
        // These three ids must resolve to the app's own PopupTextView class or a subclass of it,
        // or the typed lookup fails.
        target.user_drzava = Utils.findRequiredViewAsType(source, R.id.user_drzava, "field 'user_drzava'", PopupTextView.class);
        target.user_grad = Utils.findRequiredViewAsType(source, R.id.user_grad, "field 'user_grad'", PopupTextView.class);
        target.user_lokacija = Utils.findRequiredViewAsType(source, R.id.user_lokacija, "field 'user_lokacija'", PopupTextView.class);
        target.user_telefon = Utils.findRequiredViewAsType(source, R.id.user_telefon, "field 'user_telefon'", EditText.class);
        target.call_numer = Utils.findRequiredViewAsType(source, R.id.call_numer, "field 'call_numer'", TextView.class);
        target.sms_linear = Utils.findRequiredViewAsType(source, R.id.sms_linear, "field 'sms_linear'", LinearLayout.class);
        target.user_kod = Utils.findRequiredViewAsType(source, R.id.user_kod, "field 'user_kod'", EditText.class);
        target.promeniBroj = Utils.findRequiredViewAsType(source, R.id.promeniBroj, "field 'promeniBroj'", TextView.class);
        target.posaljiPonovo = Utils.findRequiredViewAsType(source, R.id.posaljiPonovo, "field 'posaljiPonovo'", Button.class);
        target.nemaKodaTV = Utils.findRequiredViewAsType(source, R.id.nemaKodaTV, "field 'nemaKodaTV'", TextView.class);
        target.kodPoslat = Utils.findRequiredViewAsType(source, R.id.kodPoslat, "field 'kodPoslat'", TextView.class);
        target.timeRemaining = Utils.findRequiredViewAsType(source, R.id.timeRemaining, "field 'timeRemaining'", TextView.class);
        target.category_name = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'category_name'", TextView.class);
        target.kratka_duga_forma = Utils.findRequiredViewAsType(source, R.id.kratka_duga_forma, "field 'kratka_duga_forma'", LinearLayout.class);
        target.kratka_forma = Utils.findRequiredViewAsType(source, R.id.kratka_forma, "field 'kratka_forma'", LinearLayout.class);
        // Both radio indicators are bound only as ImageView, so any ImageView subclass in the
        // layout passes the type check.
        target.kratka_forma_radio = Utils.findRequiredViewAsType(source, R.id.kratka_forma_radio, "field 'kratka_forma_radio'", ImageView.class);
        target.kratka_forma_title = Utils.findRequiredViewAsType(source, R.id.kratka_forma_title, "field 'kratka_forma_title'", TextView.class);
        target.kratka_forma_subtitle = Utils.findRequiredViewAsType(source, R.id.kratka_forma_subtitle, "field 'kratka_forma_subtitle'", TextView.class);
        target.duga_forma = Utils.findRequiredViewAsType(source, R.id.duga_forma, "field 'duga_forma'", LinearLayout.class);
        target.duga_forma_radio = Utils.findRequiredViewAsType(source, R.id.duga_forma_radio, "field 'duga_forma_radio'", ImageView.class);
        target.duga_forma_title = Utils.findRequiredViewAsType(source, R.id.duga_forma_title, "field 'duga_forma_title'", TextView.class);
        target.duga_forma_subtitle = Utils.findRequiredViewAsType(source, R.id.duga_forma_subtitle, "field 'duga_forma_subtitle'", TextView.class);
        target.galleryPager = Utils.findRequiredViewAsType(source, R.id.galleryPager, "field 'galleryPager'", LinearLayout.class);
        target.slikeLayout = Utils.findRequiredViewAsType(source, R.id.slikeLayout, "field 'slikeLayout'", LinearLayout.class);
        target.broj_slika = Utils.findRequiredViewAsType(source, R.id.broj_slika, "field 'broj_slika'", TextView.class);
        target.edituj_slike = Utils.findRequiredViewAsType(source, R.id.edituj_slike, "field 'edituj_slike'", Button.class);
        target.posalji_oglas_btn_loggedIn = Utils.findRequiredViewAsType(source, R.id.posalji_oglas_btn_loggedIn, "field 'posalji_oglas_btn_loggedIn'", Button.class);
        target.drugiKorakLL = Utils.findRequiredViewAsType(source, R.id.drugiKorakLL, "field 'drugiKorakLL'", LinearLayout.class);
        // Here the resource id listingsRV differs from the field name listings; the quoted name in
        // a lookup error follows the field, not the id.
        target.listings = Utils.findRequiredViewAsType(source, R.id.listingsRV, "field 'listings'", RecyclerView.class);
        // The ids agents_linear and agents_spinner map to camel-case fields, so renaming either
        // side of such a pair needs the other side kept in step.
        target.agentsLinear = Utils.findRequiredViewAsType(source, R.id.agents_linear, "field 'agentsLinear'", LinearLayout.class);
        target.agentsSpinner = Utils.findRequiredViewAsType(source, R.id.agents_spinner, "field 'agentsSpinner'", PopupTextView.class);
        target.smjestajneJedinice = Utils.findRequiredViewAsType(source, R.id.smjestajneJedinice, "field 'smjestajneJedinice'", LinearLayout.class);
        // smjestaj_spinner is requested only as a TextView, unlike agents_spinner above, so any
        // TextView subclass in the layout satisfies it.
        target.smjestajSpinner = Utils.findRequiredViewAsType(source, R.id.smjestaj_spinner, "field 'smjestajSpinner'", TextView.class);
    }

    /**
     * Marked CallSuper, so any subclass that overrides unbind has to call this version as well.
     */
    @Override
    @CallSuper
    public void unbind() {
        DodajNoviOglasFragment target = this.target;
        // A second call finds the reference already null and throws IllegalStateException instead
        // of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the field resets, so the binding no longer holds the
        // fragment even while those resets run.
        this.target = null;

        // Nulls every field the constructor set, in the same order, so the fragment keeps no
        // references to the layout's views once unbound; any field added to the constructor needs
        // a matching reset here.
        target.scroll = null;
        target.nazad = null;
        target.ponisti = null;
        target.main = null;
        target.filteri_container_linear = null;
        target.galerija_btn = null;
        target.kamera_btn = null;
        target.dodavanje_slika_container = null;
        target.loader_bar = null;
        target.slike_galerija = null;
        target.prazna_galerija_txt = null;
        target.posalji_oglas_btn = null;
        target.edit_oglas_btn = null;
        target.promo_paketi_linear = null;
        target.main_title = null;
        target.novi_user_linear = null;
        target.user_ime = null;
        target.user_drzava = null;
        target.user_grad = null;
        target.user_lokacija = null;
        target.user_telefon = null;
        target.call_numer = null;
        target.sms_linear = null;
        target.user_kod = null;
        target.promeniBroj = null;
        target.posaljiPonovo = null;
        target.nemaKodaTV = null;
        target.kodPoslat = null;
        target.timeRemaining = null;
        target.category_name = null;
        target.kratka_duga_forma = null;
        target.kratka_forma = null;
        target.kratka_forma_radio = null;
        target.kratka_forma_title = null;
        target.kratka_forma_subtitle = null;
        target.duga_forma = null;
        target.duga_forma_radio = null;
        target.duga_forma_title = null;
        target.duga_forma_subtitle = null;
        target.galleryPager = null;
        target.slikeLayout = null;
        target.broj_slika = null;
        target.edituj_slike = null;
        target.posalji_oglas_btn_loggedIn = null;
        target.drugiKorakLL = null;
        target.listings = null;
        target.agentsLinear = null;
        target.agentsSpinner = null;
        target.smjestajneJedinice = null;
        target.smjestajSpinner = null;
    }
}
