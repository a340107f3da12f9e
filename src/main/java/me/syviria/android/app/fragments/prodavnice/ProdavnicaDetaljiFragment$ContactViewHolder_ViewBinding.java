/*
 * Attaches the nine views of one contact card to a ProdavnicaDetaljiFragment.ContactViewHolder and
 * detaches them. The constructor resolves each id only inside source, so each holder gets the
 * views of its own card even though every card uses the same ids. unbind nulls all nine holder
 * fields and then refuses any further call.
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
 * Binds one address card of the Lokacije tab (user_contacts).
 */
public class ProdavnicaDetaljiFragment$ContactViewHolder_ViewBinding implements Unbinder {
  private ProdavnicaDetaljiFragment.ContactViewHolder target;

  @UiThread
  public ProdavnicaDetaljiFragment$ContactViewHolder_ViewBinding(ProdavnicaDetaljiFragment.ContactViewHolder target, View source) {
    // Kept so unbind knows which holder to clear; it becomes null after the first unbind.
    this.target = target;

    // Each lookup throws IllegalStateException when the id is absent from source or the view has
    // another class, and the quoted field name goes into that message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.adresa = Utils.findRequiredViewAsType(source, R.id.adresa, "field 'adresa'", TextView.class);
    target.adressRL = Utils.findRequiredViewAsType(source, R.id.adressRL, "field 'adressRL'", RelativeLayout.class);
    target.gotoMap = Utils.findRequiredViewAsType(source, R.id.gotoMap, "field 'gotoMap'", ImageView.class);
    target.kontakt = Utils.findRequiredViewAsType(source, R.id.kontakt, "field 'kontakt'", LinearLayout.class);
    target.kontaktVreme = Utils.findRequiredViewAsType(source, R.id.kontaktVreme, "field 'kontaktVreme'", LinearLayout.class);
    target.pon = Utils.findRequiredViewAsType(source, R.id.pon, "field 'pon'", TextView.class);
    target.sub = Utils.findRequiredViewAsType(source, R.id.sub, "field 'sub'", TextView.class);
    target.ned = Utils.findRequiredViewAsType(source, R.id.ned, "field 'ned'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProdavnicaDetaljiFragment.ContactViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.title = null;
    target.adresa = null;
    target.adressRL = null;
    target.gotoMap = null;
    target.kontakt = null;
    target.kontaktVreme = null;
    target.pon = null;
    target.sub = null;
    // The nulled fields mirror the constructor's lookups one for one. A field added there must
    // also be added here, or the holder keeps that view after unbind.
    target.ned = null;
  }
}
