/*
 * Butter Knife binding for one package card in the promotion dialog. The constructor fills the
 * holder's title, price, description and choose-button fields from the card view, and unbind
 * clears them, throwing if called twice.
 */
package me.syviria.android.app.fragments.mojiOglasi;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds one promotion package card of dialog_promocija_oglasa_item.
 */
public class ListingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ListingAdapter.ViewHolder target;

  @UiThread
  public ListingAdapter$ViewHolder_ViewBinding(ListingAdapter.ViewHolder target, View source) {

    // Stored so unbind can reach the holder and so a repeated unbind can be detected.
    this.target = target;

    target.kartica_title = Utils.findRequiredViewAsType(source, R.id.kartica_title, "field 'kartica_title'", TextView.class);
    target.cena_kartica = Utils.findRequiredViewAsType(source, R.id.cena_kartica, "field 'cena_kartica'", TextView.class);
    target.opis = Utils.findRequiredViewAsType(source, R.id.opis, "field 'opis'", TextView.class);
    target.izaberi_btn = Utils.findRequiredViewAsType(source, R.id.izaberi_btn, "field 'izaberi_btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first; the checked value above is what makes a second call fail.
    this.target = null;

    target.kartica_title = null;
    target.cena_kartica = null;
    target.opis = null;
    target.izaberi_btn = null;
  }
}
