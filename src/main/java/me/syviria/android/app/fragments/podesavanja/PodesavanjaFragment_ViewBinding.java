/*
 * Wires the settings screen's four views into PodesavanjaFragment. The constructor looks each view
 * up in source and assigns it to the fragment's field. unbind nulls those fields again and drops
 * the fragment reference. The binding therefore supports exactly one unbind, and calling it a
 * second time throws.
 */
package me.syviria.android.app.fragments.podesavanja;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Butter Knife binding for PodesavanjaFragment. Each lookup throws if fragment_podesavanja has no
 * view with that id or the view has another type.
 */
public class PodesavanjaFragment_ViewBinding implements Unbinder {
  private PodesavanjaFragment target;

  @UiThread
  public PodesavanjaFragment_ViewBinding(PodesavanjaFragment target, View source) {
    // Kept only so unbind can find the fields to clear.
    this.target = target;

    target.nazad = Utils.findRequiredViewAsType(source, R.id.nazad, "field 'nazad'", TextView.class);
    target.dopusti_notifikacije_cb = Utils.findRequiredViewAsType(source, R.id.dopusti_notifikacije_cb, "field 'dopusti_notifikacije_cb'", CheckBox.class);
    target.allow_messages_cb = Utils.findRequiredViewAsType(source, R.id.allow_messages_cb, "field 'allow_messages_cb'", CheckBox.class);
    target.message_layout = Utils.findRequiredViewAsType(source, R.id.message_layout, "field 'message_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PodesavanjaFragment target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // fragment.
    this.target = null;

    target.nazad = null;
    target.dopusti_notifikacije_cb = null;
    target.allow_messages_cb = null;
    target.message_layout = null;
  }
}
