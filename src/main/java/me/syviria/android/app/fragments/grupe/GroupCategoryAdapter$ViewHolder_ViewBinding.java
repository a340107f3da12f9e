/*
 * Connects the fields of GroupCategoryAdapter.ViewHolder to the views in an inflated row, and
 * later releases them. The constructor looks up each view by its id inside source, casts it to the
 * field's type and assigns it to the target holder. unbind drops the holder reference and nulls
 * the same thirteen fields, so the holder no longer keeps the row's views. Construct the binding
 * once per holder and call unbind at most once, because a second call throws.
 */
package me.syviria.android.app.fragments.grupe;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

public class GroupCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupCategoryAdapter.ViewHolder target;

  @UiThread
  public GroupCategoryAdapter$ViewHolder_ViewBinding(GroupCategoryAdapter.ViewHolder target,
      View source) {
    // The target is kept so that unbind can clear the same holder later.
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view has another
    // type. The quoted description names the field in that error, so a layout that lacks any of
    // these ids fails during construction.
    target.groups = Utils.findRequiredViewAsType(source, R.id.groups, "field 'groups'", LinearLayout.class);
    target.group_1 = Utils.findRequiredViewAsType(source, R.id.group_1, "field 'group_1'", LinearLayout.class);
    target.group_2 = Utils.findRequiredViewAsType(source, R.id.group_2, "field 'group_2'", LinearLayout.class);
    target.kategorija = Utils.findRequiredViewAsType(source, R.id.kategorija, "field 'kategorija'", LinearLayout.class);
    target.kategorija_naslov = Utils.findRequiredViewAsType(source, R.id.kategorija_naslov, "field 'kategorija_naslov'", TextView.class);
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", LinearLayout.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.title_tv_1 = Utils.findRequiredViewAsType(source, R.id.title_tv_1, "field 'title_tv_1'", TextView.class);
    target.title_tv_2 = Utils.findRequiredViewAsType(source, R.id.title_tv_2, "field 'title_tv_2'", TextView.class);
    target.breadcrumb = Utils.findRequiredViewAsType(source, R.id.breadcrumb, "field 'breadcrumb'", LinearLayout.class);
    target.breadcrumbText = Utils.findRequiredViewAsType(source, R.id.breadcrumb_text, "field 'breadcrumbText'", TextView.class);
    target.ad_layout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'ad_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The reference is read into a local and the field is cleared before the views are nulled. A
    // repeated call therefore sees null and throws IllegalStateException instead of clearing
    // twice.
    GroupCategoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so a new bound field needs a matching
    // line in both places.
    target.groups = null;
    target.group_1 = null;
    target.group_2 = null;
    target.kategorija = null;
    target.kategorija_naslov = null;
    target.iv_icon = null;
    target.title_layout = null;
    target.title_tv = null;
    target.title_tv_1 = null;
    target.title_tv_2 = null;
    target.breadcrumb = null;
    target.breadcrumbText = null;
    target.ad_layout = null;
  }
}
