/*
 * Finds the icon and title views of one group tile in the source view and stores them in the
 * holder's fields. unbind clears those fields again.
 */
package me.syviria.android.app.fragments.grupe;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds one group tile of group_item_large.
 */
public class GroupCategoryAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private GroupCategoryAdapter.GroupViewHolder target;

  @UiThread
  public GroupCategoryAdapter$GroupViewHolder_ViewBinding(GroupCategoryAdapter.GroupViewHolder target, View source) {

    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so a layout
    // mismatch fails when the holder is bound.
    target.groupIcon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'groupIcon'", ImageView.class);
    target.groupTitle = Utils.findRequiredViewAsType(source, R.id.group_title, "field 'groupTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCategoryAdapter.GroupViewHolder target = this.target;
    // The stored target also marks whether bindings exist, so unbind works once and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupIcon = null;
    target.groupTitle = null;
  }
}
