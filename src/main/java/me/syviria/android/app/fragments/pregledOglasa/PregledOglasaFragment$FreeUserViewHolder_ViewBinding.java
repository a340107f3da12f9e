/*
 * Binds the private seller card. The superclass constructor runs first and binds the shared seller
 * fields. This class then adds the country, city and location TextViews. unbind works in the
 * reverse order: it clears its own three fields and then calls the superclass unbind for the
 * shared ones.
 */
package me.syviria.android.app.fragments.pregledOglasa;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Private-user card (item_profil_korisnik_pregled_oglasa): the shared fields plus country, city and
 * location.
 */
public class PregledOglasaFragment$FreeUserViewHolder_ViewBinding extends PregledOglasaFragment$UserViewHolder_ViewBinding {
  private PregledOglasaFragment.FreeUserViewHolder target;

  @UiThread
  public PregledOglasaFragment$FreeUserViewHolder_ViewBinding(PregledOglasaFragment.FreeUserViewHolder target, View source) {
    // The shared fields are bound first; if any of them is missing, the exception stops
    // construction before these lookups run.
    super(target, source);

    this.target = target;

    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PregledOglasaFragment.FreeUserViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.country = null;
    target.city = null;
    target.location = null;

    // Called last so the shared fields are also cleared. On a second unbind, this class's own
    // guard throws before the superclass is reached.
    super.unbind();
  }
}
