/*
 * Looks up the seven annotated views of AgentCreateFragment by id in the inflated layout, checking
 * each view's type, and nulls them again on unbind.
 */
package me.syviria.android.app.fragments.agents;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

public class AgentCreateFragment_ViewBinding implements Unbinder {
  private AgentCreateFragment target;

  @UiThread
  public AgentCreateFragment_ViewBinding(AgentCreateFragment target, View source) {
    this.target = target;

    // A missing id or a wrong type makes the lookup fail, so the layout passed as source must hold
    // all seven views with these types.
    target.nazad = Utils.findRequiredViewAsType(source, R.id.nazad, "field 'nazad'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.addImage = Utils.findRequiredViewAsType(source, R.id.addImage, "field 'addImage'", Button.class);
    target.addAgent = Utils.findRequiredViewAsType(source, R.id.addAgent, "field 'addAgent'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgentCreateFragment target = this.target;
    // A second unbind throws, because target is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null, so any listener still running would fail on
    // them.
    target.nazad = null;
    target.name = null;
    target.email = null;
    target.phone = null;
    target.image = null;
    target.addImage = null;
    target.addAgent = null;
  }
}
