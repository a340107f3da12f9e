/*
 * Binds the store seller card. The superclass constructor binds the shared seller fields first.
 * This class then adds the street, the combined country, city and location line, the
 * other-locations block with its count, and the working-hours block with three time rows. unbind
 * clears these eight fields and then delegates to the superclass for the shared ones. As in the
 * other bindings, a second unbind throws.
 */
package me.syviria.android.app.fragments.pregledOglasa;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Store card (item_profil_prodavnica_pregled_oglasa): the shared fields plus address and working
 * hours.
 */
public class PregledOglasaFragment$PaidUserViewHolder_ViewBinding extends PregledOglasaFragment$UserViewHolder_ViewBinding {
  private PregledOglasaFragment.PaidUserViewHolder target;

  @UiThread
  public PregledOglasaFragment$PaidUserViewHolder_ViewBinding(PregledOglasaFragment.PaidUserViewHolder target, View source) {
    // The shared fields must bind successfully before the store-only lookups run.
    super(target, source);

    this.target = target;

    target.street = Utils.findRequiredViewAsType(source, R.id.street, "field 'street'", TextView.class);
    target.countryCityLocation = Utils.findRequiredViewAsType(source, R.id.countryCityLocation, "field 'countryCityLocation'", TextView.class);
    // otherLocations and workingTime are LinearLayout containers while the rest are TextViews; a
    // view of another class under these ids throws.
    target.otherLocations = Utils.findRequiredViewAsType(source, R.id.otherLocations, "field 'otherLocations'", LinearLayout.class);
    target.otherLocationsCount = Utils.findRequiredViewAsType(source, R.id.otherLocationsCount, "field 'otherLocationsCount'", TextView.class);
    target.workingTime = Utils.findRequiredViewAsType(source, R.id.workingTime, "field 'workingTime'", LinearLayout.class);
    // The three working-hours rows are separate TextViews for Monday–Friday, Saturday and Sunday.
    target.mondayFridayTime = Utils.findRequiredViewAsType(source, R.id.mondayFridayTime, "field 'mondayFridayTime'", TextView.class);
    target.saturdayTime = Utils.findRequiredViewAsType(source, R.id.saturdayTime, "field 'saturdayTime'", TextView.class);
    target.sundayTime = Utils.findRequiredViewAsType(source, R.id.sundayTime, "field 'sundayTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PregledOglasaFragment.PaidUserViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.street = null;
    target.countryCityLocation = null;
    target.otherLocations = null;
    target.otherLocationsCount = null;
    target.workingTime = null;
    target.mondayFridayTime = null;
    target.saturdayTime = null;
    target.sundayTime = null;

    // Runs after the store fields are nulled, so the shared fields are cleared last; the guard
    // above makes a repeated unbind throw before this call.
    super.unbind();
  }
}
