/*
 * Fills the four fields of one list-row ViewHolder from ids under the row view the holder passes
 * as source. Unlike the activity bindings, there is no one-argument constructor, so a root view is
 * always supplied.
 */
package me.syviria.android.app.activity.registracija;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds icon, title, subtitle and main of one activity_izaberite_vrstu_profila_item row, each
 * required and type-checked. unbind throws if it is called twice.
 */
public class IzaberiteVrstuProfilaAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind. That null is what makes a second unbind throw.
   */
  private IzaberiteVrstuProfilaAdapter.ViewHolder target;

  @UiThread
  public IzaberiteVrstuProfilaAdapter$ViewHolder_ViewBinding(IzaberiteVrstuProfilaAdapter.ViewHolder target, View source) {
    this.target = target;

    // Lookups are limited to the row view, so this row's title id resolves inside the row and not
    // elsewhere on the screen.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    IzaberiteVrstuProfilaAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.subtitle = null;
    target.main = null;
  }
}
