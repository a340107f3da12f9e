/*
 * Sets five view fields of a GrupeFragment from views looked up by id in a source view, and unbind
 * sets the same fields back to null. The binding keeps the fragment only from construction until
 * unbind, so unbind works only once.
 */
package me.syviria.android.app.fragments.grupe;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds GrupeFragment's views by id, in the view that GrupeView inflates. Every view is required,
 * so a missing id or wrong type throws during construction.
 */
public class GrupeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind relies on this to detect a second call.
   */
  private GrupeFragment target;

  @UiThread
  public GrupeFragment_ViewBinding(GrupeFragment target, View source) {
    this.target = target;

    target.groupsView = Utils.findRequiredViewAsType(source, R.id.group_view, "field 'groupsView'", RecyclerView.class);
    target.pretrazi_edit = Utils.findRequiredViewAsType(source, R.id.pretrazi_edit, "field 'pretrazi_edit'", EditText.class);
    target.alreadySelected = Utils.findRequiredViewAsType(source, R.id.alreadySelected, "field 'alreadySelected'", LinearLayout.class);
    target.nazad_btn_layout = Utils.findRequiredViewAsType(source, R.id.nazad_btn_layout, "field 'nazad_btn_layout'", LinearLayout.class);
    target.nazad_btn = Utils.findRequiredViewAsType(source, R.id.nazad_btn, "field 'nazad_btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GrupeFragment target = this.target;
    // A repeated unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // fragment.
    this.target = null;

    target.groupsView = null;
    target.pretrazi_edit = null;
    target.alreadySelected = null;
    target.nazad_btn_layout = null;
    target.nazad_btn = null;
  }
}
