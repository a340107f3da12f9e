/*
 * Binds the brand-logo holder to its views. The constructor looks up five logo images and a count
 * label inside the inflated row and stores each in the matching holder field. unbind clears those
 * fields again. A required id that is absent from the row makes the lookup fail with an exception.
 */
package me.syviria.android.app.fragments.prodavnice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

public class ProdavniceDetaljiAdapter$BrandsViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private ProdavniceDetaljiAdapter.BrandsViewHolder target;

  @UiThread
  public ProdavniceDetaljiAdapter$BrandsViewHolder_ViewBinding(
          ProdavniceDetaljiAdapter.BrandsViewHolder target, View source) {
    this.target = target;

    target.brand_1 = Utils.findRequiredViewAsType(source, R.id.brand_1, "field 'brand_1'", ImageView.class);
    target.brand_2 = Utils.findRequiredViewAsType(source, R.id.brand_2, "field 'brand_2'", ImageView.class);
    target.brand_3 = Utils.findRequiredViewAsType(source, R.id.brand_3, "field 'brand_3'", ImageView.class);
    target.brand_4 = Utils.findRequiredViewAsType(source, R.id.brand_4, "field 'brand_4'", ImageView.class);
    target.brand_5 = Utils.findRequiredViewAsType(source, R.id.brand_5, "field 'brand_5'", ImageView.class);
    target.brand_plus = Utils.findRequiredViewAsType(source, R.id.brand_plus, "field 'brand_plus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProdavniceDetaljiAdapter.BrandsViewHolder target = this.target;
    // A second unbind call fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.brand_1 = null;
    target.brand_2 = null;
    target.brand_3 = null;
    target.brand_4 = null;
    target.brand_5 = null;
    target.brand_plus = null;
  }
}
