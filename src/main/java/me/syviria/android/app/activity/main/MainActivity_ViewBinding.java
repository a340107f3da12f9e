/*
 * Connects the fields of MainActivity to the views of its inflated layout, and later clears them
 * again. The constructor looks up each view by its resource id under a root view, casts it to the
 * field's expected type, and writes it straight into the activity's field. A lookup that finds no
 * view, or a view of the wrong type, throws at once rather than leaving a null field behind. The
 * only state kept is the activity reference, which unbind uses to null every field the constructor
 * filled. After that the instance can't be used again, so calls must go: construct, use the
 * activity's fields, then unbind once.
 */
package me.syviria.android.app.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.navigation.NavigationView;

import me.syviria.android.app.R;

/**
 * Implements Unbinder so a holder can release the view references without knowing which fields
 * MainActivity has. The activity's fields are written directly, not through setters, so they must
 * be visible from this package.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It is non-null from construction until unbind and null
   * afterwards, which is how a second unbind call is detected.
   */
  private MainActivity target;

  /**
   * Entry point for an activity that searches its whole window. It has to run after the activity's
   * content view is set; otherwise the first required lookup fails and the constructor throws. The
   * annotation marks it for the main thread, where views may be touched.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // getDecorView is the top of the window's view hierarchy, so every view in the activity's
    // content layout lies below it and can be found from there.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root, so the lookups can be scoped to any view that contains all the ids
   * below. Each id is searched only under source, and a view outside that subtree counts as
   * missing.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    // The target is stored before any lookup. If a later lookup throws, the constructor never
    // returns, so no Unbinder exists to clear the fields already assigned on the activity.
    this.target = target;

    // findRequiredViewAsType finds the view by id and casts it to the given class. On a missing
    // view or a type mismatch it throws IllegalStateException, and the quoted description names
    // the field in that message. Example: if the layout had no R.id.toolbar, construction would
    // stop on this line and none of the later fields would be set.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.userll = Utils.findRequiredViewAsType(source, R.id.userll, "field 'userll'", LinearLayout.class);
    target.pretraga_edit = Utils.findRequiredViewAsType(source, R.id.pretraga_edit, "field 'pretraga_edit'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.drawer_layout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
    // Field and id names differ here: navView is read from R.id.navigation. Renaming either one
    // must keep this pairing, and the description string follows the field name, not the id.
    target.navView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navView'", NavigationView.class);
    target.moj_profil_relative = Utils.findRequiredViewAsType(source, R.id.moj_profil_relative, "field 'moj_profil_relative'", RelativeLayout.class);
    target.osnovne_info_linear_holder = Utils.findRequiredViewAsType(source, R.id.osnovne_info_linear_holder, "field 'osnovne_info_linear_holder'", LinearLayout.class);
    target.osnovne_info_linear = Utils.findRequiredViewAsType(source, R.id.osnovne_info_linear, "field 'osnovne_info_linear'", LinearLayout.class);
    target.pretraga = Utils.findRequiredViewAsType(source, R.id.pretraga, "field 'pretraga'", LinearLayout.class);
    target.kategorije = Utils.findRequiredViewAsType(source, R.id.kategorije, "field 'kategorije'", LinearLayout.class);
    target.svi_oglasi = Utils.findRequiredViewAsType(source, R.id.svi_oglasi, "field 'svi_oglasi'", LinearLayout.class);
    target.sacuvani_oglasi_relative = Utils.findRequiredViewAsType(source, R.id.sacuvani_oglasi_relative, "field 'sacuvani_oglasi_relative'", RelativeLayout.class);
    target.moji_oglasi_relative = Utils.findRequiredViewAsType(source, R.id.moji_oglasi_relative, "field 'moji_oglasi_relative'", RelativeLayout.class);
    target.moj_paket_relative = Utils.findRequiredViewAsType(source, R.id.moj_paket_relative, "field 'moj_paket_relative'", RelativeLayout.class);
    // Plain findRequiredView returns a bare View, so only the view's existence is checked and no
    // cast can fail; agenti_border below is bound the same way.
    target.moj_paket_line = Utils.findRequiredView(source, R.id.moj_paket_line, "field 'moj_paket_line'");
    target.bubble_notifikacija_moji_oglasi = Utils.findRequiredViewAsType(source, R.id.bubble_notifikacija_moji_oglasi, "field 'bubble_notifikacija_moji_oglasi'", TextView.class);
    target.sacuvani_oglasi_bubble = Utils.findRequiredViewAsType(source, R.id.sacuvani_oglasi_bubble, "field 'sacuvani_oglasi_bubble'", TextView.class);
    target.sacuvani_profili_bubble = Utils.findRequiredViewAsType(source, R.id.sacuvani_profili_bubble, "field 'sacuvani_profili_bubble'", TextView.class);
    target.sacuvane_pretrage_bubble = Utils.findRequiredViewAsType(source, R.id.sacuvane_pretrage_bubble, "field 'sacuvane_pretrage_bubble'", TextView.class);
    target.garazaLL = Utils.findRequiredViewAsType(source, R.id.garazaLL, "field 'garazaLL'", LinearLayout.class);
    target.sms_oglasi = Utils.findRequiredViewAsType(source, R.id.sms_oglasi, "field 'sms_oglasi'", LinearLayout.class);
    target.llNovosti = Utils.findRequiredViewAsType(source, R.id.llNovosti, "field 'llNovosti'", LinearLayout.class);
    target.dodaj_oglas = Utils.findRequiredViewAsType(source, R.id.dodaj_oglas, "field 'dodaj_oglas'", LinearLayout.class);
    target.promjena_sifre_linear = Utils.findRequiredViewAsType(source, R.id.promjena_sifre_linear, "field 'promjena_sifre_linear'", LinearLayout.class);
    target.agenti_linear = Utils.findRequiredViewAsType(source, R.id.agenti_linear, "field 'agenti_linear'", LinearLayout.class);
    target.agenti_border = Utils.findRequiredView(source, R.id.agenti_border, "field 'agenti_border'");
    target.sacuvani_profili_relative = Utils.findRequiredViewAsType(source, R.id.sacuvani_profili_relative, "field 'sacuvani_profili_relative'", RelativeLayout.class);
    target.aktivni_dodaci_relative = Utils.findRequiredViewAsType(source, R.id.aktivni_dodaci_relative, "field 'aktivni_dodaci_relative'", RelativeLayout.class);
    target.promo_online_relative = Utils.findRequiredViewAsType(source, R.id.promo_online_relative, "field 'promo_online_relative'", RelativeLayout.class);
    // Each title TextView is looked up directly under source, not inside the LinearLayout it
    // appears next to. If an id occurs more than once under source, the first view found is the
    // one stored.
    target.svi_oglasi_title = Utils.findRequiredViewAsType(source, R.id.svi_oglasi_title, "field 'svi_oglasi_title'", TextView.class);
    target.pretraga_title = Utils.findRequiredViewAsType(source, R.id.pretraga_title, "field 'pretraga_title'", TextView.class);
    target.dodaj_oglas_title = Utils.findRequiredViewAsType(source, R.id.dodaj_oglas_title, "field 'dodaj_oglas_title'", TextView.class);
    target.kategorije_title = Utils.findRequiredViewAsType(source, R.id.kategorije_title, "field 'kategorije_title'", TextView.class);
    target.osiguranje_title = Utils.findRequiredViewAsType(source, R.id.osiguranje_title, "field 'osiguranje_title'", TextView.class);
    target.smsoglasi_title = Utils.findRequiredViewAsType(source, R.id.smsoglasi_title, "field 'smsoglasi_title'", TextView.class);
    target.tvMarketingTitle = Utils.findRequiredViewAsType(source, R.id.tvMarketingTitle, "field 'tvMarketingTitle'", TextView.class);
    target.adresa_stanovanja_linear = Utils.findRequiredViewAsType(source, R.id.adresa_stanovanja_linear, "field 'adresa_stanovanja_linear'", LinearLayout.class);
    target.kontakt_podaci_linear = Utils.findRequiredViewAsType(source, R.id.kontakt_podaci_linear, "field 'kontakt_podaci_linear'", LinearLayout.class);
    target.izloguj_se_relative = Utils.findRequiredViewAsType(source, R.id.izloguj_se_relative, "field 'izloguj_se_relative'", RelativeLayout.class);
    target.podesavanja_linear = Utils.findRequiredViewAsType(source, R.id.podesavanja_linear, "field 'podesavanja_linear'", LinearLayout.class);
    target.marketing_relative = Utils.findRequiredViewAsType(source, R.id.marketing_relative, "field 'marketing_relative'", RelativeLayout.class);
    target.sacuvani_pretrage_relative = Utils.findRequiredViewAsType(source, R.id.sacuvani_pretrage_relative, "field 'sacuvani_pretrage_relative'", RelativeLayout.class);
    target.ivKategorijeOglasa = Utils.findRequiredViewAsType(source, R.id.ivKategorijeOglasa, "field 'ivKategorijeOglasa'", ImageView.class);
    target.ivDodajOglas = Utils.findRequiredViewAsType(source, R.id.ivDodajOglas, "field 'ivDodajOglas'", ImageView.class);
    target.ivPretraga = Utils.findRequiredViewAsType(source, R.id.ivPretraga, "field 'ivPretraga'", ImageView.class);
    target.ivSviOglasi = Utils.findRequiredViewAsType(source, R.id.ivSviOglasi, "field 'ivSviOglasi'", ImageView.class);
    target.webProdavnica = Utils.findRequiredViewAsType(source, R.id.webProdavnica, "field 'webProdavnica'", LinearLayout.class);
    target.webProdavnicaTitle = Utils.findRequiredViewAsType(source, R.id.webProdavnicaTitle, "field 'webProdavnicaTitle'", TextView.class);
    target.webProdavnicaIcon = Utils.findRequiredViewAsType(source, R.id.webProdavnicaIcon, "field 'webProdavnicaIcon'", ImageView.class);
    target.prodavciVozila = Utils.findRequiredViewAsType(source, R.id.prodavciVozila, "field 'prodavciVozila'", LinearLayout.class);
    target.prodavciVozilaTitle = Utils.findRequiredViewAsType(source, R.id.prodavciVozilaTitle, "field 'prodavciVozilaTitle'", TextView.class);
    target.prodavciVozilaIcon = Utils.findRequiredViewAsType(source, R.id.prodavciVozilaIcon, "field 'prodavciVozilaIcon'", ImageView.class);
    target.agencijeZaNekretnine = Utils.findRequiredViewAsType(source, R.id.agencijeZaNekretnine, "field 'agencijeZaNekretnine'", LinearLayout.class);
    target.agencijeZaNekretnineTitle = Utils.findRequiredViewAsType(source, R.id.agencijeZaNekretnineTitle, "field 'agencijeZaNekretnineTitle'", TextView.class);
    target.agencijeZaNekretnineIcon = Utils.findRequiredViewAsType(source, R.id.agencijeZaNekretnineIcon, "field 'agencijeZaNekretnineIcon'", ImageView.class);
    target.servisiIUsluge = Utils.findRequiredViewAsType(source, R.id.servisiIUsluge, "field 'servisiIUsluge'", LinearLayout.class);
    target.servisiIUslugeTitle = Utils.findRequiredViewAsType(source, R.id.servisiIUslugeTitle, "field 'servisiIUslugeTitle'", TextView.class);
    target.servisiIUslugeIcon = Utils.findRequiredViewAsType(source, R.id.servisiIUslugeIcon, "field 'servisiIUslugeIcon'", ImageView.class);
    target.ponudaPoslova = Utils.findRequiredViewAsType(source, R.id.ponudaPoslova, "field 'ponudaPoslova'", LinearLayout.class);
    target.ponudaPoslovaTitle = Utils.findRequiredViewAsType(source, R.id.ponudaPoslovaTitle, "field 'ponudaPoslovaTitle'", TextView.class);
    target.ponudaPoslovaIcon = Utils.findRequiredViewAsType(source, R.id.ponudaPoslovaIcon, "field 'ponudaPoslovaIcon'", ImageView.class);
    target.ivSMS = Utils.findRequiredViewAsType(source, R.id.ivSMS, "field 'ivSMS'", ImageView.class);
    target.ivMarketingIcon = Utils.findRequiredViewAsType(source, R.id.ivMarketingIcon, "field 'ivMarketingIcon'", ImageView.class);
    target.ivRegistracija = Utils.findRequiredViewAsType(source, R.id.ivRegistracija, "field 'ivRegistracija'", ImageView.class);
    // These title fields are bound to ids in a naslov numbering rather than ids named after the
    // fields. In order, naslov, naslov2, naslov22 and naslov222 feed tvMojiOglasi,
    // tvSacuvaniOglasi, tvSacuvaniKorisnici and tvSacuvanePretrage. Because all are TextViews,
    // swapping two of these ids in the layout would compile and bind without error, but each field
    // would then drive the other's text.
    target.tvMojiOglasi = Utils.findRequiredViewAsType(source, R.id.naslov, "field 'tvMojiOglasi'", TextView.class);
    target.tvSacuvaniOglasi = Utils.findRequiredViewAsType(source, R.id.naslov2, "field 'tvSacuvaniOglasi'", TextView.class);
    target.tvSacuvaniKorisnici = Utils.findRequiredViewAsType(source, R.id.naslov22, "field 'tvSacuvaniKorisnici'", TextView.class);
    target.tvSacuvanePretrage = Utils.findRequiredViewAsType(source, R.id.naslov222, "field 'tvSacuvanePretrage'", TextView.class);
    // naslov2222 goes to tvMojProfil, while naslov222223 and naslov222222 further down go to
    // tvMojPaket and tvAktivniDodaci. These ids differ only in their trailing digits, so a
    // mistyped digit still compiles as long as that id exists.
    target.tvMojProfil = Utils.findRequiredViewAsType(source, R.id.naslov2222, "field 'tvMojProfil'", TextView.class);
    target.tvOsnovneInformacije = Utils.findRequiredViewAsType(source, R.id.tvOsnovneInformacije, "field 'tvOsnovneInformacije'", TextView.class);
    target.tvAdresaStanovanja = Utils.findRequiredViewAsType(source, R.id.tvAdresaStanovanja, "field 'tvAdresaStanovanja'", TextView.class);
    target.tvKontakPodaci = Utils.findRequiredViewAsType(source, R.id.tvKontakPodaci, "field 'tvKontakPodaci'", TextView.class);
    target.tvMojPaket = Utils.findRequiredViewAsType(source, R.id.naslov222223, "field 'tvMojPaket'", TextView.class);
    target.tvAktivniDodaci = Utils.findRequiredViewAsType(source, R.id.naslov222222, "field 'tvAktivniDodaci'", TextView.class);
    target.tvPromjenaSifre = Utils.findRequiredViewAsType(source, R.id.tvPromjenaSifre, "field 'tvPromjenaSifre'", TextView.class);
    // The lookup depends only on the id passed; the field name appears only in the error text.
    // Here the id is izloguj_se_naslov, and the two bubbles below use snake_case ids for camelCase
    // fields.
    target.tvIzlogujSe = Utils.findRequiredViewAsType(source, R.id.izloguj_se_naslov, "field 'tvIzlogujSe'", TextView.class);
    target.tvPodesavanja = Utils.findRequiredViewAsType(source, R.id.tvPodesavanja, "field 'tvPodesavanja'", TextView.class);
    target.mojPaketBubble = Utils.findRequiredViewAsType(source, R.id.moj_paket_bubble, "field 'mojPaketBubble'", TextView.class);
    target.aktivniDodaciBubble = Utils.findRequiredViewAsType(source, R.id.aktivni_dodaci_bubble, "field 'aktivniDodaciBubble'", TextView.class);
    // Both wrongVersion and under_construction are cast to GridLayout. If the layout uses another
    // container class for either id, the cast fails and the whole constructor throws.
    target.wrongVersion = Utils.findRequiredViewAsType(source, R.id.wrong_version, "field 'wrongVersion'", GridLayout.class);
    target.under_construction = Utils.findRequiredViewAsType(source, R.id.under_construction, "field 'under_construction'", GridLayout.class);
    // The two userAlert fields are cast to AdManagerAdView from the Google Mobile Ads library, so
    // the layout must declare that view class for these ids.
    target.userAlert1 = Utils.findRequiredViewAsType(source, R.id.userAlert1, "field 'userAlert1'", AdManagerAdView.class);
    target.userAlert2 = Utils.findRequiredViewAsType(source, R.id.userAlert2, "field 'userAlert2'", AdManagerAdView.class);
    target.tekstualnaPretraga = Utils.findRequiredViewAsType(source, R.id.tekstualnaPretraga, "field 'tekstualnaPretraga'", LinearLayout.class);
    target.tekstualnaPretragaIC = Utils.findRequiredViewAsType(source, R.id.tekstualnaPretragaIC, "field 'tekstualnaPretragaIC'", ImageView.class);
    target.tekstualnaPretragaTV = Utils.findRequiredViewAsType(source, R.id.tekstualnaPretragaTV, "field 'tekstualnaPretragaTV'", TextView.class);
    // Another name mismatch: the LinearLayout field tehnickiPregledLL comes from
    // R.id.tehnickiPregledL. tehnickiPregled, a few lines down, is a separate RelativeLayout with
    // its own id.
    target.tehnickiPregledLL = Utils.findRequiredViewAsType(source, R.id.tehnickiPregledL, "field 'tehnickiPregledLL'", LinearLayout.class);
    target.ivTehnicki = Utils.findRequiredViewAsType(source, R.id.ivTehnicki, "field 'ivTehnicki'", ImageView.class);
    target.tehnicki_title = Utils.findRequiredViewAsType(source, R.id.tehnicki_title, "field 'tehnicki_title'", TextView.class);
    target.tehnickiPregled = Utils.findRequiredViewAsType(source, R.id.tehnickiPregled, "field 'tehnickiPregled'", RelativeLayout.class);
    target.hitsLayout = Utils.findRequiredViewAsType(source, R.id.hitsLayout, "field 'hitsLayout'", LinearLayout.class);
    // This only stores the RecyclerView reference; nothing in this class attaches an adapter or
    // layout manager to it.
    target.search_hits = Utils.findRequiredViewAsType(source, R.id.search_hits, "field 'search_hits'", RecyclerView.class);
    // clearHistory is cast to Button, so the view with this id must be a Button or a subclass of
    // it; a plain TextView with the same id would make the cast fail.
    target.clearHistory = Utils.findRequiredViewAsType(source, R.id.clearHistory, "field 'clearHistory'", Button.class);
    target.moje_poruke_relative = Utils.findRequiredViewAsType(source, R.id.moje_poruke_relative, "field 'moje_poruke_relative'", RelativeLayout.class);
    target.bubble_notifikacija_moje_poruke = Utils.findRequiredViewAsType(source, R.id.bubble_notifikacija_moje_poruke, "field 'bubble_notifikacija_moje_poruke'", TextView.class);
    target.cart_relative = Utils.findRequiredViewAsType(source, R.id.cart_relative, "field 'cart_relative'", RelativeLayout.class);
    // cart_line, bought_items_line and notifications_line are each bound next to their row and
    // bubble. Like moj_paket_line, each is a bare View with no cast.
    target.cart_line = Utils.findRequiredView(source, R.id.cart_line, "field 'cart_line'");
    target.bubble_notifikacija_cart = Utils.findRequiredViewAsType(source, R.id.bubble_notifikacija_cart, "field 'bubble_notifikacija_cart'", TextView.class);
    target.bought_items_relative = Utils.findRequiredViewAsType(source, R.id.bought_items_relative, "field 'bought_items_relative'", RelativeLayout.class);
    target.bought_items_line = Utils.findRequiredView(source, R.id.bought_items_line, "field 'bought_items_line'");
    target.bubble_notifikacija_bought_items = Utils.findRequiredViewAsType(source, R.id.bubble_notifikacija_bought_items, "field 'bubble_notifikacija_bought_items'", TextView.class);
    target.notifications_relative = Utils.findRequiredViewAsType(source, R.id.notifications_relative, "field 'notifications_relative'", RelativeLayout.class);
    target.notifications_line = Utils.findRequiredView(source, R.id.notifications_line, "field 'notifications_line'");
    target.bubble_notifikacija_notifications = Utils.findRequiredViewAsType(source, R.id.bubble_notifikacija_notifications, "field 'bubble_notifikacija_notifications'", TextView.class);
    target.cartll = Utils.findRequiredViewAsType(source, R.id.cartll, "field 'cartll'", RelativeLayout.class);
    // Last lookup. Once it returns, every field assigned above holds a non-null view, and only
    // then does the caller receive this object.
    target.cartTV = Utils.findRequiredViewAsType(source, R.id.cartTV, "field 'cartTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The reference is copied to a local so the field can be cleared first, while the nulling
    // below still has the activity to write to.
    MainActivity target = this.target;
    // A second call finds the field already null and throws instead of doing nothing, so callers
    // must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before the writes below means the binding object no longer holds the
    // activity once unbind has passed the check.
    this.target = null;

    // Each field the constructor assigned is set back to null, so the activity stops referencing
    // the view tree through these fields. Code in MainActivity that reads one of them after unbind
    // gets null.
    target.toolbar = null;
    target.userll = null;
    target.pretraga_edit = null;
    target.username = null;
    target.drawer_layout = null;
    target.navView = null;
    target.moj_profil_relative = null;
    target.osnovne_info_linear_holder = null;
    target.osnovne_info_linear = null;
    target.pretraga = null;
    target.kategorije = null;
    target.svi_oglasi = null;
    target.sacuvani_oglasi_relative = null;
    target.moji_oglasi_relative = null;
    target.moj_paket_relative = null;
    target.moj_paket_line = null;
    target.bubble_notifikacija_moji_oglasi = null;
    target.sacuvani_oglasi_bubble = null;
    target.sacuvani_profili_bubble = null;
    target.sacuvane_pretrage_bubble = null;
    target.garazaLL = null;
    target.sms_oglasi = null;
    target.llNovosti = null;
    target.dodaj_oglas = null;
    target.promjena_sifre_linear = null;
    target.agenti_linear = null;
    target.agenti_border = null;
    target.sacuvani_profili_relative = null;
    target.aktivni_dodaci_relative = null;
    target.promo_online_relative = null;
    target.svi_oglasi_title = null;
    target.pretraga_title = null;
    target.dodaj_oglas_title = null;
    target.kategorije_title = null;
    target.osiguranje_title = null;
    target.smsoglasi_title = null;
    target.tvMarketingTitle = null;
    target.adresa_stanovanja_linear = null;
    target.kontakt_podaci_linear = null;
    target.izloguj_se_relative = null;
    target.podesavanja_linear = null;
    target.marketing_relative = null;
    target.sacuvani_pretrage_relative = null;
    target.ivKategorijeOglasa = null;
    target.ivDodajOglas = null;
    target.ivPretraga = null;
    target.ivSviOglasi = null;
    target.webProdavnica = null;
    target.webProdavnicaTitle = null;
    target.webProdavnicaIcon = null;
    target.prodavciVozila = null;
    target.prodavciVozilaTitle = null;
    target.prodavciVozilaIcon = null;
    target.agencijeZaNekretnine = null;
    target.agencijeZaNekretnineTitle = null;
    target.agencijeZaNekretnineIcon = null;
    target.servisiIUsluge = null;
    target.servisiIUslugeTitle = null;
    target.servisiIUslugeIcon = null;
    target.ponudaPoslova = null;
    target.ponudaPoslovaTitle = null;
    target.ponudaPoslovaIcon = null;
    target.ivSMS = null;
    target.ivMarketingIcon = null;
    target.ivRegistracija = null;
    target.tvMojiOglasi = null;
    target.tvSacuvaniOglasi = null;
    target.tvSacuvaniKorisnici = null;
    target.tvSacuvanePretrage = null;
    target.tvMojProfil = null;
    target.tvOsnovneInformacije = null;
    target.tvAdresaStanovanja = null;
    target.tvKontakPodaci = null;
    target.tvMojPaket = null;
    target.tvAktivniDodaci = null;
    target.tvPromjenaSifre = null;
    target.tvIzlogujSe = null;
    target.tvPodesavanja = null;
    target.mojPaketBubble = null;
    target.aktivniDodaciBubble = null;
    target.wrongVersion = null;
    target.under_construction = null;
    target.userAlert1 = null;
    target.userAlert2 = null;
    target.tekstualnaPretraga = null;
    target.tekstualnaPretragaIC = null;
    target.tekstualnaPretragaTV = null;
    target.tehnickiPregledLL = null;
    target.ivTehnicki = null;
    target.tehnicki_title = null;
    target.tehnickiPregled = null;
    target.hitsLayout = null;
    target.search_hits = null;
    target.clearHistory = null;
    target.moje_poruke_relative = null;
    target.bubble_notifikacija_moje_poruke = null;
    target.cart_relative = null;
    target.cart_line = null;
    target.bubble_notifikacija_cart = null;
    target.bought_items_relative = null;
    target.bought_items_line = null;
    target.bubble_notifikacija_bought_items = null;
    target.notifications_relative = null;
    target.notifications_line = null;
    target.bubble_notifikacija_notifications = null;
    target.cartll = null;
    // The last field cleared matches the last one bound. A field added to the constructor also
    // needs a line here, or it keeps its view after unbind.
    target.cartTV = null;
  }
}
