/*
 * ButterKnife view binding for a saved-profile row holder. The constructor looks up each row view
 * by id in the inflated row and assigns it to the matching holder field, checking its type. unbind
 * clears the holder's fields and may be called only once.
 */
package me.syviria.android.app.fragments.sacuvaniProfili;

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

public class SacuvaniProfiliFragmentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind; null afterwards, which marks the bindings
   * as cleared.
   */
  private SacuvaniProfiliFragmentListAdapter.ViewHolder target;

  @UiThread
  public SacuvaniProfiliFragmentListAdapter$ViewHolder_ViewBinding(
      SacuvaniProfiliFragmentListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row layout or the view has a
    // different type, naming the field in the message.
    target.tvProOznaka = Utils.findRequiredViewAsType(source, R.id.tvProOznaka, "field 'tvProOznaka'", TextView.class);
    target.llKorisnikWrapper = Utils.findRequiredViewAsType(source, R.id.llKorisnikWrapper, "field 'llKorisnikWrapper'", LinearLayout.class);
    target.tvImeProdavnice = Utils.findRequiredViewAsType(source, R.id.tvImeProdavnice, "field 'tvImeProdavnice'", TextView.class);
    // The logo field is looked up with the id ivProdavnicaLogoItem, not with an id that matches
    // the field's name.
    target.ivLogoKorisnika = Utils.findRequiredViewAsType(source, R.id.ivProdavnicaLogoItem, "field 'ivLogoKorisnika'", ImageView.class);
    target.ivIsOnlineStatusLight = Utils.findRequiredViewAsType(source, R.id.ivIsOnlineStatusLight, "field 'ivIsOnlineStatusLight'", ImageView.class);
    target.tvOnlineStatusText = Utils.findRequiredViewAsType(source, R.id.tvOnlineStatusText, "field 'tvOnlineStatusText'", TextView.class);
    target.tvBrojArtikala = Utils.findRequiredViewAsType(source, R.id.tvBrojArtikala, "field 'tvBrojArtikala'", TextView.class);
    target.tvProdavnicaGrad = Utils.findRequiredViewAsType(source, R.id.tvProdavnicaGrad, "field 'tvProdavnicaGrad'", TextView.class);
    target.tvBrojProdavnica = Utils.findRequiredViewAsType(source, R.id.tvBrojProdavnica, "field 'tvBrojProdavnica'", TextView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SacuvaniProfiliFragmentListAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProOznaka = null;
    target.llKorisnikWrapper = null;
    target.tvImeProdavnice = null;
    target.ivLogoKorisnika = null;
    target.ivIsOnlineStatusLight = null;
    target.tvOnlineStatusText = null;
    target.tvBrojArtikala = null;
    target.tvProdavnicaGrad = null;
    target.tvBrojProdavnica = null;
    target.header = null;
  }
}
