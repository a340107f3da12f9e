/*
 * Links a SelectViewAdapter.ViewHolder to its views. The constructor looks up each id in source
 * and stores the view in the matching holder field. unbind sets those fields and its own target to
 * null. Only one unbind is allowed; a second one throws.
 */
package me.syviria.android.app.fragments.create;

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
 * Fills the holder's view fields by id from select_view_item. Every view is required.
 */
public class SelectViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private SelectViewAdapter.ViewHolder target;

  @UiThread
  public SelectViewAdapter$ViewHolder_ViewBinding(SelectViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws, naming the field, if the id is missing or the
    // view is not of the given type.
    target.mainView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mainView'", LinearLayout.class);
    target.otherView = Utils.findRequiredViewAsType(source, R.id.otherView, "field 'otherView'", LinearLayout.class);
    target.tekst_title = Utils.findRequiredViewAsType(source, R.id.tekst_title, "field 'tekst_title'", TextView.class);
    target.check_box = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'check_box'", ImageView.class);
    target.opened = Utils.findRequiredViewAsType(source, R.id.opened, "field 'opened'", ImageView.class);
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    // underline is kept as a plain View, so no type check is made.
    target.underline = Utils.findRequiredView(source, R.id.underline, "field 'underline'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectViewAdapter.ViewHolder target = this.target;
    // A second call throws rather than clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainView = null;
    target.otherView = null;
    target.tekst_title = null;
    target.check_box = null;
    target.opened = null;
    target.iv_icon = null;
    target.underline = null;
  }
}
