/*
 * Connects a PregledOglasaFragment to its inflated layout. The constructor looks up each view by
 * resource id under the given root and stores it in the matching fragment field, and unbind sets
 * those same fields back to null. The fragment's view fields are therefore usable only between
 * creating this object and calling unbind. Every lookup is required, so a layout lacking any id,
 * or holding a view of an incompatible class, fails at construction rather than later. unbind
 * works once; a second call throws.
 */
package me.syviria.android.app.fragments.pregledOglasa;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;
import me.syviria.android.app.fragments.pregledOglasa.views.ViewPagerWrapper;

public class PregledOglasaFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind, then null; that null is how a second unbind
   * is detected.
   */
  private PregledOglasaFragment target;

  /**
   * Marked for the UI thread because it reads views from the hierarchy.
   */
  @UiThread
  public PregledOglasaFragment_ViewBinding(PregledOglasaFragment target, View source) {
    this.target = target;

    // Each lookup passes a text naming the field, which the ButterKnife helper puts into the
    // exception it throws when the id is missing or the view cannot be cast. slike_pager must be
    // the app's ViewPagerWrapper class or a subclass of it.
    target.slike_pager = Utils.findRequiredViewAsType(source, R.id.slike_pager, "field 'slike_pager'", ViewPagerWrapper.class);
    // The lookup only casts, so the layout may use any subclass of the stated class, such as a
    // Button where a TextView field is declared.
    target.broj_slika = Utils.findRequiredViewAsType(source, R.id.broj_slika, "field 'broj_slika'", TextView.class);
    target.svi_oglasi_title = Utils.findRequiredViewAsType(source, R.id.svi_oglasi_title, "field 'svi_oglasi_title'", TextView.class);
    target.svi_oglasi_old_price = Utils.findRequiredViewAsType(source, R.id.svi_oglasi_old_price, "field 'svi_oglasi_old_price'", TextView.class);
    target.svi_oglasi_new_price = Utils.findRequiredViewAsType(source, R.id.svi_oglasi_new_price, "field 'svi_oglasi_new_price'", TextView.class);
    // Field names do not always match ids: specifikacijeLayout is read from id specifikacije. When
    // renaming a layout id, search for the id rather than the field.
    target.specifikacijeLayout = Utils.findRequiredViewAsType(source, R.id.specifikacije, "field 'specifikacijeLayout'", LinearLayout.class);
    // Six numbered groups follow, each taking an ImageView and two TextViews from ids ending in
    // the same digit, in order 1 to 6.
    target.icon1 = Utils.findRequiredViewAsType(source, R.id.icon1, "field 'icon1'", ImageView.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
    target.subtitle1 = Utils.findRequiredViewAsType(source, R.id.subtitle1, "field 'subtitle1'", TextView.class);
    target.icon2 = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'icon2'", ImageView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.subtitle2 = Utils.findRequiredViewAsType(source, R.id.subtitle2, "field 'subtitle2'", TextView.class);
    target.icon3 = Utils.findRequiredViewAsType(source, R.id.icon3, "field 'icon3'", ImageView.class);
    target.title3 = Utils.findRequiredViewAsType(source, R.id.title3, "field 'title3'", TextView.class);
    target.subtitle3 = Utils.findRequiredViewAsType(source, R.id.subtitle3, "field 'subtitle3'", TextView.class);
    target.icon4 = Utils.findRequiredViewAsType(source, R.id.icon4, "field 'icon4'", ImageView.class);
    target.title4 = Utils.findRequiredViewAsType(source, R.id.title4, "field 'title4'", TextView.class);
    target.subtitle4 = Utils.findRequiredViewAsType(source, R.id.subtitle4, "field 'subtitle4'", TextView.class);
    target.icon5 = Utils.findRequiredViewAsType(source, R.id.icon5, "field 'icon5'", ImageView.class);
    target.title5 = Utils.findRequiredViewAsType(source, R.id.title5, "field 'title5'", TextView.class);
    target.subtitle5 = Utils.findRequiredViewAsType(source, R.id.subtitle5, "field 'subtitle5'", TextView.class);
    target.icon6 = Utils.findRequiredViewAsType(source, R.id.icon6, "field 'icon6'", ImageView.class);
    target.title6 = Utils.findRequiredViewAsType(source, R.id.title6, "field 'title6'", TextView.class);
    target.subtitle6 = Utils.findRequiredViewAsType(source, R.id.subtitle6, "field 'subtitle6'", TextView.class);
    // spec1 to spec6 are bound as LinearLayout, separately from the numbered icon and text views
    // above.
    target.spec1 = Utils.findRequiredViewAsType(source, R.id.spec1, "field 'spec1'", LinearLayout.class);
    target.spec2 = Utils.findRequiredViewAsType(source, R.id.spec2, "field 'spec2'", LinearLayout.class);
    target.spec3 = Utils.findRequiredViewAsType(source, R.id.spec3, "field 'spec3'", LinearLayout.class);
    target.spec4 = Utils.findRequiredViewAsType(source, R.id.spec4, "field 'spec4'", LinearLayout.class);
    target.spec5 = Utils.findRequiredViewAsType(source, R.id.spec5, "field 'spec5'", LinearLayout.class);
    target.spec6 = Utils.findRequiredViewAsType(source, R.id.spec6, "field 'spec6'", LinearLayout.class);
    // Several ids come in pairs, such as osnovne_info_linear here and osnovne below for
    // osnovneLinear, and each pair binds to two distinct fields.
    target.osnovne_info_linear = Utils.findRequiredViewAsType(source, R.id.osnovne_info_linear, "field 'osnovne_info_linear'", LinearLayout.class);
    target.registracijaCenaLinear = Utils.findRequiredViewAsType(source, R.id.registracijaCena_linear, "field 'registracijaCenaLinear'", LinearLayout.class);
    target.sigurnost_linear = Utils.findRequiredViewAsType(source, R.id.sigurnost_linear, "field 'sigurnost_linear'", LinearLayout.class);
    target.istorija_linear = Utils.findRequiredViewAsType(source, R.id.istorija_linear, "field 'istorija_linear'", LinearLayout.class);
    target.dodatna_oprema_linear = Utils.findRequiredViewAsType(source, R.id.dodatna_oprema_linear, "field 'dodatna_oprema_linear'", LinearLayout.class);
    target.osnovneLinear = Utils.findRequiredViewAsType(source, R.id.osnovne, "field 'osnovneLinear'", LinearLayout.class);
    // registracijaCena is a LinearLayout, while registracijaCenaTV below is the TextView; swapping
    // their classes in the layout makes binding throw.
    target.registracijaCena = Utils.findRequiredViewAsType(source, R.id.registracijaCena, "field 'registracijaCena'", LinearLayout.class);
    target.sigurnostLinear = Utils.findRequiredViewAsType(source, R.id.sigurnost, "field 'sigurnostLinear'", LinearLayout.class);
    target.equipmentLayout = Utils.findRequiredViewAsType(source, R.id.equipmentLayout, "field 'equipmentLayout'", LinearLayout.class);
    target.istorijaLinear = Utils.findRequiredViewAsType(source, R.id.istorija, "field 'istorijaLinear'", LinearLayout.class);
    target.dodata_opremaLinear = Utils.findRequiredViewAsType(source, R.id.dodata_oprema, "field 'dodata_opremaLinear'", LinearLayout.class);
    target.opis_oglasa_linear = Utils.findRequiredViewAsType(source, R.id.opis_oglasa_linear, "field 'opis_oglasa_linear'", LinearLayout.class);
    target.tvNazad = Utils.findRequiredViewAsType(source, R.id.tvNazad, "field 'tvNazad'", TextView.class);
    target.opis_oglasa = Utils.findRequiredViewAsType(source, R.id.opis_oglasa, "field 'opis_oglasa'", TextView.class);
    target.registracijaCenaTV = Utils.findRequiredViewAsType(source, R.id.registracijaCenaTV, "field 'registracijaCenaTV'", TextView.class);
    target.podeli = Utils.findRequiredViewAsType(source, R.id.podeli, "field 'podeli'", TextView.class);
    target.profil_linear = Utils.findRequiredViewAsType(source, R.id.profil_linear, "field 'profil_linear'", LinearLayout.class);
    target.naslov_txt = Utils.findRequiredViewAsType(source, R.id.naslov_txt, "field 'naslov_txt'", TextView.class);
    // The field scrollView is read from id scroll and must be a ScrollView.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
    target.sacuvajOglasSlika = Utils.findRequiredViewAsType(source, R.id.sacuvajOglasSlika, "field 'sacuvajOglasSlika'", ImageView.class);
    target.kompatibilnost_linear = Utils.findRequiredViewAsType(source, R.id.kompatibilnost_linear, "field 'kompatibilnost_linear'", LinearLayout.class);
    target.kompatibilnost = Utils.findRequiredViewAsType(source, R.id.kompatibilnost, "field 'kompatibilnost'", LinearLayout.class);
    target.lokacijaOglasa_linear = Utils.findRequiredViewAsType(source, R.id.lokacijaOglasa_linear, "field 'lokacijaOglasa_linear'", LinearLayout.class);
    // pozovite_btn is declared as a TextView, so the layout may hold a TextView or any subclass of
    // it.
    target.pozovite_btn = Utils.findRequiredViewAsType(source, R.id.pozovite_btn, "field 'pozovite_btn'", TextView.class);
    target.pozovite_tel_container_lin = Utils.findRequiredViewAsType(source, R.id.pozovite_tel_container_lin, "field 'pozovite_tel_container_lin'", LinearLayout.class);
    target.footer = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footer'", LinearLayout.class);
    target.sendMessage = Utils.findRequiredViewAsType(source, R.id.sendMessage, "field 'sendMessage'", LinearLayout.class);
    target.topBannerLayout = Utils.findRequiredViewAsType(source, R.id.topBannerLayout, "field 'topBannerLayout'", LinearLayout.class);
    target.bottomBannerLayout = Utils.findRequiredViewAsType(source, R.id.bottomBannerLayout, "field 'bottomBannerLayout'", LinearLayout.class);
    target.ustediDugme = Utils.findRequiredViewAsType(source, R.id.ustediDugme, "field 'ustediDugme'", LinearLayout.class);
    target.popustCijenaLL = Utils.findRequiredViewAsType(source, R.id.popustCijenaLL, "field 'popustCijenaLL'", LinearLayout.class);
    target.popustCijena = Utils.findRequiredViewAsType(source, R.id.popustCijena, "field 'popustCijena'", TextView.class);
    target.myAdFooter = Utils.findRequiredViewAsType(source, R.id.myAdFooter, "field 'myAdFooter'", LinearLayout.class);
    // edit, refresh, sell and the two share items must be RelativeLayout or a subclass; another
    // class in the layout makes binding throw.
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", RelativeLayout.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", RelativeLayout.class);
    target.sell = Utils.findRequiredViewAsType(source, R.id.sell, "field 'sell'", RelativeLayout.class);
    target.share_facebook = Utils.findRequiredViewAsType(source, R.id.share_facebook, "field 'share_facebook'", RelativeLayout.class);
    target.share_instagram = Utils.findRequiredViewAsType(source, R.id.share_instagram, "field 'share_instagram'", RelativeLayout.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", LinearLayout.class);
    // findRequiredView takes no class, so share_line accepts any View and is stored without a
    // cast.
    target.share_line = Utils.findRequiredView(source, R.id.share_line, "field 'share_line'");
    // The agent fields come from underscore ids, such as agent_layout for agentLayout.
    target.agentLayout = Utils.findRequiredViewAsType(source, R.id.agent_layout, "field 'agentLayout'", LinearLayout.class);
    target.agentLogo = Utils.findRequiredViewAsType(source, R.id.agent_logo, "field 'agentLogo'", ImageView.class);
    target.agentName = Utils.findRequiredViewAsType(source, R.id.agent_name, "field 'agentName'", TextView.class);
    target.agentEmail = Utils.findRequiredViewAsType(source, R.id.agent_email, "field 'agentEmail'", TextView.class);
    target.agentPhone = Utils.findRequiredViewAsType(source, R.id.agent_phone, "field 'agentPhone'", TextView.class);
    target.callLL = Utils.findRequiredViewAsType(source, R.id.callLL, "field 'callLL'", LinearLayout.class);
    target.addToBasketLL = Utils.findRequiredViewAsType(source, R.id.addToBasketLL, "field 'addToBasketLL'", LinearLayout.class);
    target.dodaj_u_korpu_btn = Utils.findRequiredViewAsType(source, R.id.dodaj_u_korpu_btn, "field 'dodaj_u_korpu_btn'", TextView.class);
    // promoLayout must be a RecyclerView.
    target.promoLayout = Utils.findRequiredViewAsType(source, R.id.promoLayout, "field 'promoLayout'", RecyclerView.class);
    target.realestate = Utils.findRequiredViewAsType(source, R.id.realestate, "field 'realestate'", LinearLayout.class);
    target.realestate_title = Utils.findRequiredViewAsType(source, R.id.realestate_title, "field 'realestate_title'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call this version so that every field here is still
   * cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared before the fragment's views are released
    // through the local.
    PregledOglasaFragment target = this.target;
    // A second call finds null here and throws IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields, marking this binding as used up.
    this.target = null;

    // Nulling each field drops the fragment's references to its views while the fragment object
    // itself may live on. Fragment code that reads these fields after unbind gets null.
    target.slike_pager = null;
    target.broj_slika = null;
    target.svi_oglasi_title = null;
    target.svi_oglasi_old_price = null;
    target.svi_oglasi_new_price = null;
    target.specifikacijeLayout = null;
    // The order mirrors the constructor. Every field assigned there needs a matching null here, or
    // its view stays referenced after unbind.
    target.icon1 = null;
    target.title1 = null;
    target.subtitle1 = null;
    target.icon2 = null;
    target.title2 = null;
    target.subtitle2 = null;
    target.icon3 = null;
    target.title3 = null;
    target.subtitle3 = null;
    target.icon4 = null;
    target.title4 = null;
    target.subtitle4 = null;
    target.icon5 = null;
    target.title5 = null;
    target.subtitle5 = null;
    target.icon6 = null;
    target.title6 = null;
    target.subtitle6 = null;
    target.spec1 = null;
    target.spec2 = null;
    target.spec3 = null;
    target.spec4 = null;
    target.spec5 = null;
    target.spec6 = null;
    target.osnovne_info_linear = null;
    target.registracijaCenaLinear = null;
    target.sigurnost_linear = null;
    target.istorija_linear = null;
    target.dodatna_oprema_linear = null;
    target.osnovneLinear = null;
    target.registracijaCena = null;
    target.sigurnostLinear = null;
    target.equipmentLayout = null;
    target.istorijaLinear = null;
    target.dodata_opremaLinear = null;
    target.opis_oglasa_linear = null;
    target.tvNazad = null;
    target.opis_oglasa = null;
    target.registracijaCenaTV = null;
    target.podeli = null;
    target.profil_linear = null;
    target.naslov_txt = null;
    target.scrollView = null;
    target.sacuvajOglasSlika = null;
    target.kompatibilnost_linear = null;
    target.kompatibilnost = null;
    target.lokacijaOglasa_linear = null;
    target.pozovite_btn = null;
    target.pozovite_tel_container_lin = null;
    target.footer = null;
    target.sendMessage = null;
    target.topBannerLayout = null;
    target.bottomBannerLayout = null;
    target.ustediDugme = null;
    target.popustCijenaLL = null;
    target.popustCijena = null;
    target.myAdFooter = null;
    target.edit = null;
    target.refresh = null;
    target.sell = null;
    target.share_facebook = null;
    target.share_instagram = null;
    target.share = null;
    // The untyped share_line is cleared the same way as the typed fields.
    target.share_line = null;
    target.agentLayout = null;
    target.agentLogo = null;
    target.agentName = null;
    target.agentEmail = null;
    target.agentPhone = null;
    target.callLL = null;
    target.addToBasketLL = null;
    target.dodaj_u_korpu_btn = null;
    target.promoLayout = null;
    target.realestate = null;
    // Last field; a newly bound view needs one line in the constructor and one here.
    target.realestate_title = null;
  }
}
