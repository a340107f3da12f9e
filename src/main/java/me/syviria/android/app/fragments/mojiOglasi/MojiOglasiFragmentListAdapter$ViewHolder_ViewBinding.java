/*
 * Connects each view field of the adapter's row holder to the view with the same id inside the
 * row's root view, and clears those fields again on unbind. The constructor fills all the fields
 * in one pass from the source view and keeps the holder as its target. unbind must run at most
 * once after that: it drops the target, then sets every field back to null. ButterKnife.bind in
 * the holder's constructor reaches this class, and the adapter reads the fields on every bind.
 */
package me.syviria.android.app.fragments.mojiOglasi;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

public class MojiOglasiFragmentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields this object filled. Null after unbind, which is how a second unbind
   * call is detected.
   */
  private MojiOglasiFragmentListAdapter.ViewHolder target;

  /**
   * Runs on the UI thread, because it reads the view tree under source. Each lookup searches
   * source's descendants by id, so the row layout must contain every id used below.
   */
  @UiThread
  public MojiOglasiFragmentListAdapter$ViewHolder_ViewBinding(MojiOglasiFragmentListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing under source or the view is not of the
    // requested class. The quoted field name is used only in that failure message, so it should
    // match the field it fills.
    target.title_naziv = Utils.findRequiredViewAsType(source, R.id.title_naziv, "field 'title_naziv'", TextView.class);
    target.datum_txt = Utils.findRequiredViewAsType(source, R.id.datum_txt, "field 'datum_txt'", TextView.class);
    target.kategorija = Utils.findRequiredViewAsType(source, R.id.kategorija, "field 'kategorija'", TextView.class);
    target.sifra_oglasa = Utils.findRequiredViewAsType(source, R.id.sifra_oglasa, "field 'sifra_oglasa'", TextView.class);
    target.broj_pregleda = Utils.findRequiredViewAsType(source, R.id.broj_pregleda, "field 'broj_pregleda'", TextView.class);
    target.obnovi_za = Utils.findRequiredViewAsType(source, R.id.obnovi_za, "field 'obnovi_za'", TextView.class);
    target.placen_do = Utils.findRequiredViewAsType(source, R.id.placen_do, "field 'placen_do'", TextView.class);
    target.cena = Utils.findRequiredViewAsType(source, R.id.cena, "field 'cena'", TextView.class);
    target.precrtana_cijena = Utils.findRequiredViewAsType(source, R.id.precrtana_cijena, "field 'precrtana_cijena'", TextView.class);
    target.unitOfMeasure = Utils.findRequiredViewAsType(source, R.id.unitOfMeasure, "field 'unitOfMeasure'", TextView.class);
    target.placeni_oglas = Utils.findRequiredViewAsType(source, R.id.placeni_oglas, "field 'placeni_oglas'", TextView.class);
    target.izmijeni = Utils.findRequiredViewAsType(source, R.id.izmijeni, "field 'izmijeni'", TextView.class);
    target.promovisi = Utils.findRequiredViewAsType(source, R.id.promovisi, "field 'promovisi'", TextView.class);
    target.obnovi = Utils.findRequiredViewAsType(source, R.id.obnovi, "field 'obnovi'", TextView.class);
    target.auto_obnovi = Utils.findRequiredViewAsType(source, R.id.auto_obnovi, "field 'auto_obnovi'", TextView.class);
    target.pauziraj = Utils.findRequiredViewAsType(source, R.id.pauziraj, "field 'pauziraj'", TextView.class);
    target.prodato = Utils.findRequiredViewAsType(source, R.id.prodato, "field 'prodato'", TextView.class);
    target.cover_layout = Utils.findRequiredViewAsType(source, R.id.cover_layout, "field 'cover_layout'", RelativeLayout.class);
    target.cover_img = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'cover_img'", ImageView.class);
    target.objavljen_oglas = Utils.findRequiredViewAsType(source, R.id.objavljen_oglas, "field 'objavljen_oglas'", TextView.class);
    target.content_linear = Utils.findRequiredViewAsType(source, R.id.content_linear, "field 'content_linear'", RelativeLayout.class);
    target.popust_cijenaLL = Utils.findRequiredViewAsType(source, R.id.popust_cijenaLL, "field 'popust_cijenaLL'", LinearLayout.class);
    target.popust_cijena = Utils.findRequiredViewAsType(source, R.id.popust_cijena, "field 'popust_cijena'", TextView.class);
    target.cenaDnevnoLL = Utils.findRequiredViewAsType(source, R.id.cenaDnevnoLL, "field 'cenaDnevnoLL'", LinearLayout.class);
    target.cenaDnevno = Utils.findRequiredViewAsType(source, R.id.cenaDnevno, "field 'cenaDnevno'", TextView.class);
    target.odbijenRazlog = Utils.findRequiredViewAsType(source, R.id.odbijenRazlog, "field 'odbijenRazlog'", TextView.class);
    target.poziv = Utils.findRequiredViewAsType(source, R.id.poziv, "field 'poziv'", Button.class);
    // line2 is looked up without a type, since the holder declares it as a plain View.
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", LinearLayout.class);
    target.share_facebook = Utils.findRequiredViewAsType(source, R.id.share_facebook, "field 'share_facebook'", RelativeLayout.class);
    target.share_instagram = Utils.findRequiredViewAsType(source, R.id.share_instagram, "field 'share_instagram'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MojiOglasiFragmentListAdapter.ViewHolder target = this.target;
    // A second unbind call fails here instead of silently nulling fields on a holder that may
    // already have been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the row views be collected even if the holder object outlives them.
    target.title_naziv = null;
    target.datum_txt = null;
    target.kategorija = null;
    target.sifra_oglasa = null;
    target.broj_pregleda = null;
    target.obnovi_za = null;
    target.placen_do = null;
    target.cena = null;
    target.precrtana_cijena = null;
    target.unitOfMeasure = null;
    target.placeni_oglas = null;
    target.izmijeni = null;
    target.promovisi = null;
    target.obnovi = null;
    target.auto_obnovi = null;
    target.pauziraj = null;
    target.prodato = null;
    target.cover_layout = null;
    target.cover_img = null;
    target.objavljen_oglas = null;
    target.content_linear = null;
    target.popust_cijenaLL = null;
    target.popust_cijena = null;
    target.cenaDnevnoLL = null;
    target.cenaDnevno = null;
    target.odbijenRazlog = null;
    target.poziv = null;
    target.line2 = null;
    target.share = null;
    target.share_facebook = null;
    target.share_instagram = null;
  }
}
