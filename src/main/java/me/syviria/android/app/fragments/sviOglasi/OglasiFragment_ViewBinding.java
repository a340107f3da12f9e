/*
 * Binds the views of OglasiFragment with ButterKnife. The constructor looks up each view by its
 * resource id in the given root view, casts it to the field's type and stores it in the matching
 * field of the fragment. unbind reverses this by setting every one of those fields to null. The
 * constructor must run on the UI thread once the layout exists, and unbind must be called at most
 * once afterwards. Any field added to the fragment's bindings needs both a lookup here and a
 * matching null assignment in unbind.
 */
package me.syviria.android.app.fragments.sviOglasi;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import me.syviria.android.app.R;

public class OglasiFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as released and makes a second unbind fail.
   */
  private OglasiFragment target;

  /**
   * Every lookup is required: if the layout lacks an id, or the view there has another type,
   * ButterKnife throws an IllegalStateException whose message names the field given as the third
   * argument, so the fragment never gets a partly bound set of views.
   */
  @UiThread
  public OglasiFragment_ViewBinding(OglasiFragment target, View source) {
    this.target = target;

    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", LinearLayout.class);
    target.novo_linear = Utils.findRequiredViewAsType(source, R.id.novo_linear, "field 'novo_linear'", LinearLayout.class);
    target.snizeno_linear = Utils.findRequiredViewAsType(source, R.id.snizeno_linear, "field 'snizeno_linear'", LinearLayout.class);
    target.home_linear = Utils.findRequiredViewAsType(source, R.id.home_linear, "field 'home_linear'", LinearLayout.class);
    target.hitno_linear = Utils.findRequiredViewAsType(source, R.id.hitno_linear, "field 'hitno_linear'", LinearLayout.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.lista_oglasa = Utils.findRequiredViewAsType(source, R.id.lista_oglasa, "field 'lista_oglasa'", RecyclerView.class);
    target.dodaj_oglas_line = Utils.findRequiredViewAsType(source, R.id.dodaj_oglas_line, "field 'dodaj_oglas_line'", LinearLayout.class);
    target.notificationsRL = Utils.findRequiredViewAsType(source, R.id.notificationsRL, "field 'notificationsRL'", RelativeLayout.class);
    target.notificationsCount = Utils.findRequiredViewAsType(source, R.id.notificationsCount, "field 'notificationsCount'", TextView.class);
    // These buttons and menus come from the com.github.clans.fab library, so the layout must
    // declare that same class or the typed lookup fails.
    target.fab_notifications = Utils.findRequiredViewAsType(source, R.id.fab_notifications, "field 'fab_notifications'", FloatingActionButton.class);
    target.messagesRL = Utils.findRequiredViewAsType(source, R.id.messagesRL, "field 'messagesRL'", RelativeLayout.class);
    target.messagesCount = Utils.findRequiredViewAsType(source, R.id.messagesCount, "field 'messagesCount'", TextView.class);
    target.fab_messages = Utils.findRequiredViewAsType(source, R.id.fab_messages, "field 'fab_messages'", FloatingActionButton.class);
    target.fam_left = Utils.findRequiredViewAsType(source, R.id.fam_left, "field 'fam_left'", FloatingActionMenu.class);
    target.fam_left_circle = Utils.findRequiredViewAsType(source, R.id.fam_left_circle, "field 'fam_left_circle'", RelativeLayout.class);
    target.fam_fab_messages = Utils.findRequiredViewAsType(source, R.id.fam_fab_messages, "field 'fam_fab_messages'", FloatingActionButton.class);
    target.fam_fab_notifications = Utils.findRequiredViewAsType(source, R.id.fam_fab_notifications, "field 'fam_fab_notifications'", FloatingActionButton.class);
    // fam and fam_left are two separate FloatingActionMenu views, each with its own buttons bound
    // below.
    target.fam = Utils.findRequiredViewAsType(source, R.id.fam, "field 'fam'", FloatingActionMenu.class);
    target.fab_partneri_kartica = Utils.findRequiredViewAsType(source, R.id.fab_partneri_kartica, "field 'fab_partneri_kartica'", FloatingActionButton.class);
    target.fab_izracunaj_registraciju = Utils.findRequiredViewAsType(source, R.id.fab_izracunaj_registraciju, "field 'fab_izracunaj_registraciju'", FloatingActionButton.class);
    target.fab_kategorije = Utils.findRequiredViewAsType(source, R.id.fab_kategorije, "field 'fab_kategorije'", FloatingActionButton.class);
    target.fab_navigacija = Utils.findRequiredViewAsType(source, R.id.fab_navigacija, "field 'fab_navigacija'", FloatingActionButton.class);
    target.fab_dodaj_oglas = Utils.findRequiredViewAsType(source, R.id.fab_dodaj_oglas, "field 'fab_dodaj_oglas'", FloatingActionButton.class);
    target.fab_popust_kartica_oglasi = Utils.findRequiredViewAsType(source, R.id.fab_popust_kartica_oglasi, "field 'fab_popust_kartica_oglasi'", FloatingActionButton.class);
    target.otvori_meni = Utils.findRequiredViewAsType(source, R.id.otvori_meni, "field 'otvori_meni'", FloatingActionButton.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", TextView.class);
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    // Field names and resource ids differ in a few places: stanjeArtiklaFilter reads R.id.stanje
    // and sortirajArtikleFilter reads R.id.sortiraj. Renaming either side must keep this mapping.
    target.stanjeArtiklaFilter = Utils.findRequiredViewAsType(source, R.id.stanje, "field 'stanjeArtiklaFilter'", TextView.class);
    target.sortirajArtikleFilter = Utils.findRequiredViewAsType(source, R.id.sortiraj, "field 'sortirajArtikleFilter'", TextView.class);
    target.svi_oglasi = Utils.findRequiredViewAsType(source, R.id.svi_oglasi, "field 'svi_oglasi'", TextView.class);
    target.pretragaLayout = Utils.findRequiredViewAsType(source, R.id.pretragaLayout, "field 'pretragaLayout'", RelativeLayout.class);
    target.history = Utils.findRequiredViewAsType(source, R.id.history, "field 'history'", RecyclerView.class);
    target.clearSearch = Utils.findRequiredViewAsType(source, R.id.clearSearch, "field 'clearSearch'", ImageView.class);
    // searchEditText is bound from R.id.search_edittext, so this field name does not match its id.
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_edittext, "field 'searchEditText'", EditText.class);
    target.pretraziButton = Utils.findRequiredViewAsType(source, R.id.pretraziButton, "field 'pretraziButton'", Button.class);
    target.sacuvajButton = Utils.findRequiredViewAsType(source, R.id.sacuvajButton, "field 'sacuvajButton'", Button.class);
    target.tekstualna_pretraga = Utils.findRequiredViewAsType(source, R.id.tekstualna_pretraga, "field 'tekstualna_pretraga'", LinearLayout.class);
    target.filter_pretraga = Utils.findRequiredViewAsType(source, R.id.filter_pretraga, "field 'filter_pretraga'", LinearLayout.class);
    target.btn_trazi = Utils.findRequiredViewAsType(source, R.id.btn_trazi, "field 'btn_trazi'", Button.class);
    target.searh_buttons = Utils.findRequiredViewAsType(source, R.id.searh_buttons, "field 'searh_buttons'", LinearLayout.class);
    target.foreground = Utils.findRequiredViewAsType(source, R.id.foreground, "field 'foreground'", LinearLayout.class);
    // In this layout R.id.title is a RelativeLayout, while TopAdapter's item layout uses the same
    // id for a TextView; each binding casts against its own layout.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    // Bound as a plain View with no cast, so any view type in the layout is accepted for this
    // field.
    target.line_title2 = Utils.findRequiredView(source, R.id.line_title2, "field 'line_title2'");
    target.hitbox = Utils.findRequiredViewAsType(source, R.id.hitbox, "field 'hitbox'", LinearLayout.class);
  }

  /**
   * Marked CallSuper, so any override must call this method or the fields stay set.
   */
  @CallSuper
  @Override
  public void unbind() {
    OglasiFragment target = this.target;
    // A second call after the fields were cleared fails at once with an IllegalStateException
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding stops referring to the fragment even though the
    // fragment object itself lives on.
    this.target = null;

    // Nulling each field drops the fragment's references to the old view tree so those views can
    // be garbage-collected; code that reads these fields after unbind gets null.
    target.navigation = null;
    target.novo_linear = null;
    target.snizeno_linear = null;
    target.home_linear = null;
    target.hitno_linear = null;
    target.swipeContainer = null;
    target.lista_oglasa = null;
    target.dodaj_oglas_line = null;
    target.notificationsRL = null;
    target.notificationsCount = null;
    target.fab_notifications = null;
    target.messagesRL = null;
    target.messagesCount = null;
    target.fab_messages = null;
    target.fam_left = null;
    target.fam_left_circle = null;
    target.fam_fab_messages = null;
    target.fam_fab_notifications = null;
    target.fam = null;
    target.fab_partneri_kartica = null;
    target.fab_izracunaj_registraciju = null;
    target.fab_kategorije = null;
    target.fab_navigacija = null;
    target.fab_dodaj_oglas = null;
    target.fab_popust_kartica_oglasi = null;
    target.otvori_meni = null;
    target.empty_view = null;
    target.loader_bar = null;
    target.stanjeArtiklaFilter = null;
    target.sortirajArtikleFilter = null;
    target.svi_oglasi = null;
    target.pretragaLayout = null;
    target.history = null;
    target.clearSearch = null;
    target.searchEditText = null;
    target.pretraziButton = null;
    target.sacuvajButton = null;
    target.tekstualna_pretraga = null;
    target.filter_pretraga = null;
    target.btn_trazi = null;
    target.searh_buttons = null;
    target.foreground = null;
    target.title = null;
    target.line_title2 = null;
    target.hitbox = null;
  }
}
