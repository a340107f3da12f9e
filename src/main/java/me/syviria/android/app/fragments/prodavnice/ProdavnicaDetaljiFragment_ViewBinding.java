/*
 * Connects the 26 view fields of a ProdavnicaDetaljiFragment to the views found in its inflated
 * layout and releases them again. The constructor is marked for the UI thread and needs the full
 * layout, because every lookup is required: one absent or wrongly typed view throws
 * IllegalStateException and leaves the binding unfinished. unbind reverses the constructor field
 * by field and marks the binding spent, so the fragment no longer points at views of a layout it
 * has discarded.
 */
package me.syviria.android.app.fragments.prodavnice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;
import me.syviria.android.app.fragments.pregledOglasa.views.ViewPagerWrapper;

/**
 * Binds the shop detail screen (fragment_prodavnica_detalji): header, gallery, tabs and the ads
 * list.
 */
public class ProdavnicaDetaljiFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment between construction and unbind. It is null afterwards, which is what the
   * double-unbind check tests.
   */
  private ProdavnicaDetaljiFragment target;

  @UiThread
  public ProdavnicaDetaljiFragment_ViewBinding(ProdavnicaDetaljiFragment target, View source) {
    this.target = target;

    // The cast is to the app's ViewPagerWrapper, so the slike_pager view in the layout must be
    // that class or a subclass, or this line throws.
    target.slike_pager = Utils.findRequiredViewAsType(source, R.id.slike_pager, "field 'slike_pager'", ViewPagerWrapper.class);
    target.tvBrojArtikala = Utils.findRequiredViewAsType(source, R.id.tvBrojArtikala, "field 'tvBrojArtikala'", TextView.class);
    target.tvImeProdavnice = Utils.findRequiredViewAsType(source, R.id.tvImeProdavnice, "field 'tvImeProdavnice'", TextView.class);
    target.tvPretraziProdavnicu = Utils.findRequiredViewAsType(source, R.id.tvPretraziProdavnicu, "field 'tvPretraziProdavnicu'", TextView.class);
    target.userLayoutTop = Utils.findRequiredViewAsType(source, R.id.userLayoutTop, "field 'userLayoutTop'", LinearLayout.class);
    // The field and id names differ here: the layout id lista_oglasa fills the field
    // rvListaOglasa. Renaming either side means updating this line.
    target.rvListaOglasa = Utils.findRequiredViewAsType(source, R.id.lista_oglasa, "field 'rvListaOglasa'", RecyclerView.class);
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.ponudaTab = Utils.findRequiredViewAsType(source, R.id.ponudaTab, "field 'ponudaTab'", LinearLayout.class);
    target.ponudaTabButton = Utils.findRequiredViewAsType(source, R.id.ponudaTabButton, "field 'ponudaTabButton'", LinearLayout.class);
    target.lokacijeTab = Utils.findRequiredViewAsType(source, R.id.lokacijeTab, "field 'lokacijeTab'", LinearLayout.class);
    target.lokacijeTabButton = Utils.findRequiredViewAsType(source, R.id.lokacijeTabButton, "field 'lokacijeTabButton'", LinearLayout.class);
    target.informacijeTabButton = Utils.findRequiredViewAsType(source, R.id.informacijeTabButton, "field 'informacijeTabButton'", LinearLayout.class);
    target.informacijeTab = Utils.findRequiredViewAsType(source, R.id.informacijeTab, "field 'informacijeTab'", LinearLayout.class);
    target.informationContactData = Utils.findRequiredViewAsType(source, R.id.informationContactData, "field 'informationContactData'", LinearLayout.class);
    target.brands = Utils.findRequiredViewAsType(source, R.id.brands, "field 'brands'", LinearLayout.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.tvNazad = Utils.findRequiredViewAsType(source, R.id.tvNazad, "field 'tvNazad'", TextView.class);
    // Another renamed pair: the id ivProdavnicaLogoItem fills ivLogoKorisnika.
    // ProdavniceDetaljiAdapter's header holder binds the same id to a field of the same name.
    target.ivLogoKorisnika = Utils.findRequiredViewAsType(source, R.id.ivProdavnicaLogoItem, "field 'ivLogoKorisnika'", ImageView.class);
    target.tabsLL = Utils.findRequiredViewAsType(source, R.id.tabsLL, "field 'tabsLL'", LinearLayout.class);
    target.brojevi_tel_linear = Utils.findRequiredViewAsType(source, R.id.brojevi_tel_linear, "field 'brojevi_tel_linear'", LinearLayout.class);
    // header, tvProOznaka, brands, brojevi_tel_linear, tvImeProdavnice and tvBrojArtikala are also
    // bound by the adapter's header row. Each binding looks only inside its own source view.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
    target.tvProOznaka = Utils.findRequiredViewAsType(source, R.id.tvProOznaka, "field 'tvProOznaka'", TextView.class);
    target.slikeRL = Utils.findRequiredViewAsType(source, R.id.slikeRL, "field 'slikeRL'", RelativeLayout.class);
    target.broj_slika = Utils.findRequiredViewAsType(source, R.id.broj_slika, "field 'broj_slika'", TextView.class);
    target.pozoviTabButton = Utils.findRequiredViewAsType(source, R.id.pozoviTabButton, "field 'pozoviTabButton'", LinearLayout.class);
    target.pozovite_tel_container_lin = Utils.findRequiredViewAsType(source, R.id.pozovite_tel_container_lin, "field 'pozovite_tel_container_lin'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProdavnicaDetaljiFragment target = this.target;
    // A second unbind lands here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slike_pager = null;
    target.tvBrojArtikala = null;
    target.tvImeProdavnice = null;
    target.tvPretraziProdavnicu = null;
    target.userLayoutTop = null;
    target.rvListaOglasa = null;
    target.loader_bar = null;
    target.ponudaTab = null;
    target.ponudaTabButton = null;
    target.lokacijeTab = null;
    target.lokacijeTabButton = null;
    target.informacijeTabButton = null;
    target.informacijeTab = null;
    target.informationContactData = null;
    target.brands = null;
    target.description = null;
    target.tvNazad = null;
    target.ivLogoKorisnika = null;
    target.tabsLL = null;
    target.brojevi_tel_linear = null;
    target.header = null;
    target.tvProOznaka = null;
    target.slikeRL = null;
    target.broj_slika = null;
    target.pozoviTabButton = null;
    // The 26 nulled fields match the 26 constructor lookups one for one and in the same order.
    // Keep both lists in step when the layout changes.
    target.pozovite_tel_container_lin = null;
  }
}
