/*
 * Fills a ViewHolder's fields with the views of a row inflated from the one layout that user rows
 * and ad rows share, and nulls them again on unbind. Construction and unbind follow the same rules
 * as the filter-row binding: every id must be present with the right view class, and unbind may
 * run only once.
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
 * A null target means unbind has already run on this binding.
 */
public class ProdavniceFragmentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProdavniceFragmentListAdapter.ViewHolder target;

  @UiThread
  public ProdavniceFragmentListAdapter$ViewHolder_ViewBinding(
      ProdavniceFragmentListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.llKorisnikWrapper = Utils.findRequiredViewAsType(source, R.id.llKorisnikWrapper, "field 'llKorisnikWrapper'", LinearLayout.class);
    // The separator is bound as a plain View with no class check, unlike every other field here.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.adLayout, "field 'adLayout'", LinearLayout.class);
    target.tvImeProdavnice = Utils.findRequiredViewAsType(source, R.id.tvImeProdavnice, "field 'tvImeProdavnice'", TextView.class);
    // The field ivLogoKorisnika is filled from the view with id ivProdavnicaLogoItem, so a rename
    // on either side has to be matched here and in the holder's annotation.
    target.ivLogoKorisnika = Utils.findRequiredViewAsType(source, R.id.ivProdavnicaLogoItem, "field 'ivLogoKorisnika'", ImageView.class);
    target.ivIsOnlineStatusLight = Utils.findRequiredViewAsType(source, R.id.ivIsOnlineStatusLight, "field 'ivIsOnlineStatusLight'", ImageView.class);
    target.tvOnlineStatusText = Utils.findRequiredViewAsType(source, R.id.tvOnlineStatusText, "field 'tvOnlineStatusText'", TextView.class);
    target.tvBrojArtikala = Utils.findRequiredViewAsType(source, R.id.tvBrojArtikala, "field 'tvBrojArtikala'", TextView.class);
    target.tvProdavnicaGrad = Utils.findRequiredViewAsType(source, R.id.tvProdavnicaGrad, "field 'tvProdavnicaGrad'", TextView.class);
    target.tvBrojProdavnica = Utils.findRequiredViewAsType(source, R.id.tvBrojProdavnica, "field 'tvBrojProdavnica'", TextView.class);
    target.tvProOznaka = Utils.findRequiredViewAsType(source, R.id.tvProOznaka, "field 'tvProOznaka'", TextView.class);
    target.brands = Utils.findRequiredViewAsType(source, R.id.brands, "field 'brands'", LinearLayout.class);
  }

  /**
   * Clearing this.target first is what makes a second call throw rather than clear the fields
   * twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProdavniceFragmentListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llKorisnikWrapper = null;
    target.separator = null;
    target.header = null;
    target.adLayout = null;
    target.tvImeProdavnice = null;
    target.ivLogoKorisnika = null;
    target.ivIsOnlineStatusLight = null;
    target.tvOnlineStatusText = null;
    target.tvBrojArtikala = null;
    target.tvProdavnicaGrad = null;
    target.tvBrojProdavnica = null;
    target.tvProOznaka = null;
    target.brands = null;
  }
}
