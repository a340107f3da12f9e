/*
 * Binding for the seller card fields that both card kinds share. The private and store bindings
 * extend this class. Their constructors call this one first, and their unbind calls this unbind
 * last. The constructor fills seventeen fields from source: the identity fields, the verification
 * labels, the ad lists, the save and report controls, the phone list and the online icon. unbind
 * nulls every one of them.
 */
package me.syviria.android.app.fragments.pregledOglasa;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds the seller card fields shared by item_profil_korisnik_pregled_oglasa and
 * item_profil_prodavnica_pregled_oglasa; both layouts must hold every id below.
 */
public class PregledOglasaFragment$UserViewHolder_ViewBinding implements Unbinder {
  /**
   * This class keeps its own target field next to the subclasses' fields of the same name; each
   * unbind clears only its own reference.
   */
  private PregledOglasaFragment.UserViewHolder target;

  @UiThread
  public PregledOglasaFragment$UserViewHolder_ViewBinding(PregledOglasaFragment.UserViewHolder target, View source) {

    this.target = target;

    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    // address is looked up without a type, so any view class is accepted; a missing id still
    // throws.
    target.address = Utils.findRequiredView(source, R.id.address, "field 'address'");
    target.verifiedEmail = Utils.findRequiredViewAsType(source, R.id.verifiedEmail, "field 'verifiedEmail'", TextView.class);
    target.verifiedAddress = Utils.findRequiredViewAsType(source, R.id.verifiedAddress, "field 'verifiedAddress'", TextView.class);
    target.listUserAds = Utils.findRequiredViewAsType(source, R.id.listUserAds, "field 'listUserAds'", LinearLayout.class);
    target.listNearbyAds = Utils.findRequiredViewAsType(source, R.id.listNearbyAds, "field 'listNearbyAds'", LinearLayout.class);
    target.saveUser = Utils.findRequiredViewAsType(source, R.id.saveUser, "field 'saveUser'", LinearLayout.class);
    target.saveUserText = Utils.findRequiredViewAsType(source, R.id.saveUserText, "field 'saveUserText'", TextView.class);
    // saveUserIcon and saveAdIcon are bound as TextViews, not ImageViews, so the layouts must use
    // text views for both icons.
    target.saveUserIcon = Utils.findRequiredViewAsType(source, R.id.saveUserIcon, "field 'saveUserIcon'", TextView.class);
    target.saveAd = Utils.findRequiredViewAsType(source, R.id.saveAd, "field 'saveAd'", LinearLayout.class);
    target.saveAdText = Utils.findRequiredViewAsType(source, R.id.saveAdText, "field 'saveAdText'", TextView.class);
    target.saveAdIcon = Utils.findRequiredViewAsType(source, R.id.saveAdIcon, "field 'saveAdIcon'", TextView.class);
    target.reportAd = Utils.findRequiredViewAsType(source, R.id.reportAd, "field 'reportAd'", LinearLayout.class);
    target.phoneList = Utils.findRequiredViewAsType(source, R.id.phoneList, "field 'phoneList'", LinearLayout.class);
    // isOnline is the only ImageView besides logo.
    target.isOnline = Utils.findRequiredViewAsType(source, R.id.isOnline, "field 'isOnline'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PregledOglasaFragment.UserViewHolder target = this.target;
    // A repeated unbind throws here; when called through a subclass, the subclass's own guard
    // fails first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.name = null;
    target.username = null;
    target.address = null;
    target.verifiedEmail = null;
    target.verifiedAddress = null;
    target.listUserAds = null;
    target.listNearbyAds = null;
    target.saveUser = null;
    target.saveUserText = null;
    target.saveUserIcon = null;
    target.saveAd = null;
    target.saveAdText = null;
    target.saveAdIcon = null;
    target.reportAd = null;
    target.phoneList = null;
    target.isOnline = null;
  }
}
