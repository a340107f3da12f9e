/*
 * Finds each view of a SelectViewDropdownAdapter row by resource id and stores it in the matching
 * ViewHolder field. It fails at construction if a required view is missing or has the wrong type.
 * unbind clears those references once.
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

public class SelectViewDropdownAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private SelectViewDropdownAdapter.ViewHolder target;

  @UiThread
  public SelectViewDropdownAdapter$ViewHolder_ViewBinding(SelectViewDropdownAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field in its description if the view
    // is absent or of another class.
    target.mainView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mainView'", LinearLayout.class);
    target.tekst_title = Utils.findRequiredViewAsType(source, R.id.tekst_title, "field 'tekst_title'", TextView.class);
    target.check_box = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'check_box'", ImageView.class);
    target.opened = Utils.findRequiredViewAsType(source, R.id.opened, "field 'opened'", ImageView.class);
    target.showAll = Utils.findRequiredViewAsType(source, R.id.showAll, "field 'showAll'", TextView.class);
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    // underline is only used as a plain View, so no type is checked.
    target.underline = Utils.findRequiredView(source, R.id.underline, "field 'underline'");
    target.otherView = Utils.findRequiredViewAsType(source, R.id.otherView, "field 'otherView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectViewDropdownAdapter.ViewHolder target = this.target;
    // A second unbind call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainView = null;
    target.tekst_title = null;
    target.check_box = null;
    target.opened = null;
    target.showAll = null;
    target.iv_icon = null;
    target.underline = null;
    target.otherView = null;
  }
}
