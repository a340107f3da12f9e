/*
 * Binds each annotated field of AccommodationUnitViewHolder to its view in the row by id, checking
 * the view's type, and sets every field back to null on unbind.
 */
package me.syviria.android.app.fragments.accommodationUnits;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

public class AccommodationUnitViewHolder_ViewBinding implements Unbinder {
  private AccommodationUnitViewHolder target;

  @UiThread
  public AccommodationUnitViewHolder_ViewBinding(AccommodationUnitViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is absent or has another view type, so the row
    // layout must contain all nine views with exactly these types.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.prePrice = Utils.findRequiredViewAsType(source, R.id.prePrice, "field 'prePrice'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.postPrice = Utils.findRequiredViewAsType(source, R.id.postPrice, "field 'postPrice'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.numberOfPeople = Utils.findRequiredViewAsType(source, R.id.numberOfPeople, "field 'numberOfPeople'", TextView.class);
    target.request = Utils.findRequiredViewAsType(source, R.id.request, "field 'request'", RelativeLayout.class);
    target.requestImage = Utils.findRequiredViewAsType(source, R.id.requestImage, "field 'requestImage'", ImageView.class);
    target.requestText = Utils.findRequiredViewAsType(source, R.id.requestText, "field 'requestText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccommodationUnitViewHolder target = this.target;
    // A second unbind throws, because target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the row's views be collected even while the holder object
    // is still referenced.
    target.image = null;
    target.prePrice = null;
    target.price = null;
    target.postPrice = null;
    target.title = null;
    target.numberOfPeople = null;
    target.request = null;
    target.requestImage = null;
    target.requestText = null;
  }
}
