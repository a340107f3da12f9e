/*
 * Gives one search hit row's ViewHolder its breadcrumb text and two image buttons from the row
 * view, and releases them in unbind.
 */
package me.syviria.android.app.fragments.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds one row of item_search_hit.
 */
public class SearchHitsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the row as already released.
   */
  private SearchHitsListAdapter.ViewHolder target;

  /**
   * The message names the Java field, such as saveSearch, while the lookup uses the layout id
   * save_search. A missing or mistyped view throws.
   */
  @UiThread
  public SearchHitsListAdapter$ViewHolder_ViewBinding(SearchHitsListAdapter.ViewHolder target, View source) {

    this.target = target;

    target.breadcrumbs = Utils.findRequiredViewAsType(source, R.id.breadcrumbs, "field 'breadcrumbs'", TextView.class);
    target.saveSearch = Utils.findRequiredViewAsType(source, R.id.save_search, "field 'saveSearch'", ImageView.class);
    target.fillSearch = Utils.findRequiredViewAsType(source, R.id.fill_search, "field 'fillSearch'", ImageView.class);
  }

  /**
   * Calling this twice throws; overriding subclasses must call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    SearchHitsListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.breadcrumbs = null;
    target.saveSearch = null;
    target.fillSearch = null;
  }
}
