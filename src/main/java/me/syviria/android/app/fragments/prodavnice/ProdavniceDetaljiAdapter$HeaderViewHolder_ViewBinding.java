/*
 * Links the eight views of a ProdavniceDetaljiAdapter.HeaderViewHolder to a header row and
 * releases them later. Each required lookup searches only source and throws IllegalStateException
 * on a missing or differently typed view. unbind nulls the eight fields and marks the binding as
 * used.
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

/**
 * Binds the shop header row (item_prodavnica_header).
 */
public class ProdavniceDetaljiAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind.
   */
  private ProdavniceDetaljiAdapter.HeaderViewHolder target;

  @UiThread
  public ProdavniceDetaljiAdapter$HeaderViewHolder_ViewBinding(ProdavniceDetaljiAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
    target.tvProOznaka = Utils.findRequiredViewAsType(source, R.id.tvProOznaka, "field 'tvProOznaka'", TextView.class);
    // The id ivProdavnicaLogoItem fills ivLogoKorisnika, the same pairing used in
    // ProdavnicaDetaljiFragment's binding.
    target.ivLogoKorisnika = Utils.findRequiredViewAsType(source, R.id.ivProdavnicaLogoItem, "field 'ivLogoKorisnika'", ImageView.class);
    target.tvImeProdavnice = Utils.findRequiredViewAsType(source, R.id.tvImeProdavnice, "field 'tvImeProdavnice'", TextView.class);
    target.tvBrojArtikala = Utils.findRequiredViewAsType(source, R.id.tvBrojArtikala, "field 'tvBrojArtikala'", TextView.class);
    target.brojevi_tel_linear = Utils.findRequiredViewAsType(source, R.id.brojevi_tel_linear, "field 'brojevi_tel_linear'", LinearLayout.class);
    target.brands = Utils.findRequiredViewAsType(source, R.id.brands, "field 'brands'", LinearLayout.class);
    // isPartnerLL is the only field here with no counterpart in ProdavnicaDetaljiFragment's
    // binding, so that fragment's layout is never asked for this id.
    target.isPartnerLL = Utils.findRequiredViewAsType(source, R.id.isPartnerLL, "field 'isPartnerLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProdavniceDetaljiAdapter.HeaderViewHolder target = this.target;
    // A repeated unbind throws here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.tvProOznaka = null;
    target.ivLogoKorisnika = null;
    target.tvImeProdavnice = null;
    target.tvBrojArtikala = null;
    target.brojevi_tel_linear = null;
    target.brands = null;
    target.isPartnerLL = null;
  }
}
