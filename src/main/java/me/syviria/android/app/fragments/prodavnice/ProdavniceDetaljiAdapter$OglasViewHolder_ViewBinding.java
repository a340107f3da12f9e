/*
 * Connects an ad-row holder to the views of its inflated layout. The constructor resolves each id
 * below the row root with a required-view lookup and writes the typed view into the matching
 * holder field, so the binding code in the adapter can use the fields directly. A missing id or a
 * wrong widget type stops construction with an exception. unbind reverses this by dropping the
 * holder reference and nulling every field, and it may run only once per binding.
 */
package me.syviria.android.app.fragments.prodavnice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

public class ProdavniceDetaljiAdapter$OglasViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It becomes null after unbind, which lets a repeated unbind be
   * detected.
   */
  private ProdavniceDetaljiAdapter.OglasViewHolder target;

  /**
   * Must run on the main thread, like any view access. source is the row root, and each lookup
   * searches below it.
   */
  @UiThread
  public ProdavniceDetaljiAdapter$OglasViewHolder_ViewBinding(
          ProdavniceDetaljiAdapter.OglasViewHolder target, View source) {
    this.target = target;

    // Each lookup passes a description naming the field, which is used in the exception message if
    // the view is absent. A layout change that drops or retypes an id therefore surfaces when the
    // holder is created, not on first use.
    target.placeni_oglas = Utils.findRequiredViewAsType(source, R.id.placeni_oglas, "field 'placeni_oglas'", TextView.class);
    target.title_naziv = Utils.findRequiredViewAsType(source, R.id.title_naziv, "field 'title_naziv'", TextView.class);
    target.specsLayout = Utils.findRequiredViewAsType(source, R.id.specsLayout, "field 'specsLayout'", LinearLayout.class);
    target.podatak_1 = Utils.findRequiredViewAsType(source, R.id.podatak_1, "field 'podatak_1'", TextView.class);
    target.podatak_2 = Utils.findRequiredViewAsType(source, R.id.podatak_2, "field 'podatak_2'", TextView.class);
    target.podatak_3 = Utils.findRequiredViewAsType(source, R.id.podatak_3, "field 'podatak_3'", TextView.class);
    target.cena = Utils.findRequiredViewAsType(source, R.id.cena, "field 'cena'", TextView.class);
    target.precrtana_cijenaLL = Utils.findRequiredViewAsType(source, R.id.precrtana_cijenaLL, "field 'precrtana_cijenaLL'", LinearLayout.class);
    target.precrtana_cijena = Utils.findRequiredViewAsType(source, R.id.precrtana_cijena, "field 'precrtana_cijena'", TextView.class);
    target.lokacija_grad = Utils.findRequiredViewAsType(source, R.id.lokacija_grad, "field 'lokacija_grad'", TextView.class);
    target.vreme_objave = Utils.findRequiredViewAsType(source, R.id.vreme_objave, "field 'vreme_objave'", TextView.class);
    target.cover_layout = Utils.findRequiredViewAsType(source, R.id.cover_layout, "field 'cover_layout'", RelativeLayout.class);
    target.cover_img = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'cover_img'", ImageView.class);
    target.sacuvaj_u_favorite = Utils.findRequiredViewAsType(source, R.id.sacuvaj_u_favorite, "field 'sacuvaj_u_favorite'", TextView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
    target.popust_cijenaLL = Utils.findRequiredViewAsType(source, R.id.popust_cijenaLL, "field 'popust_cijenaLL'", LinearLayout.class);
    target.popust_cijena = Utils.findRequiredViewAsType(source, R.id.popust_cijena, "field 'popust_cijena'", TextView.class);
    target.cenaDnevnoLL = Utils.findRequiredViewAsType(source, R.id.cenaDnevnoLL, "field 'cenaDnevnoLL'", LinearLayout.class);
    target.cenaDnevno = Utils.findRequiredViewAsType(source, R.id.cenaDnevno, "field 'cenaDnevno'", TextView.class);
    target.brands = Utils.findRequiredViewAsType(source, R.id.brands, "field 'brands'", LinearLayout.class);
    // The five logo slots and the plus label use the same ids as the separate brand-logo holder.
    // Here they are found inside the ad row itself.
    target.brand_1 = Utils.findRequiredViewAsType(source, R.id.brand_1, "field 'brand_1'", ImageView.class);
    target.brand_2 = Utils.findRequiredViewAsType(source, R.id.brand_2, "field 'brand_2'", ImageView.class);
    target.brand_3 = Utils.findRequiredViewAsType(source, R.id.brand_3, "field 'brand_3'", ImageView.class);
    target.brand_4 = Utils.findRequiredViewAsType(source, R.id.brand_4, "field 'brand_4'", ImageView.class);
    target.brand_5 = Utils.findRequiredViewAsType(source, R.id.brand_5, "field 'brand_5'", ImageView.class);
    target.brand_plus = Utils.findRequiredViewAsType(source, R.id.brand_plus, "field 'brand_plus'", TextView.class);
  }

  /**
   * CallSuper requires an overriding unbind to call this one, so the fields still get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProdavniceDetaljiAdapter.OglasViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the state check above fails on any later
    // call.
    this.target = null;

    // Nulling every field releases the views even if the holder object itself stays reachable.
    target.placeni_oglas = null;
    target.title_naziv = null;
    target.specsLayout = null;
    target.podatak_1 = null;
    target.podatak_2 = null;
    target.podatak_3 = null;
    target.cena = null;
    target.precrtana_cijenaLL = null;
    target.precrtana_cijena = null;
    target.lokacija_grad = null;
    target.vreme_objave = null;
    target.cover_layout = null;
    target.cover_img = null;
    target.sacuvaj_u_favorite = null;
    target.main = null;
    target.popust_cijenaLL = null;
    target.popust_cijena = null;
    target.cenaDnevnoLL = null;
    target.cenaDnevno = null;
    target.brands = null;
    target.brand_1 = null;
    target.brand_2 = null;
    target.brand_3 = null;
    target.brand_4 = null;
    target.brand_5 = null;
    target.brand_plus = null;
  }
}
