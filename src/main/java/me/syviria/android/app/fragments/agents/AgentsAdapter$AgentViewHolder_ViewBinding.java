/*
 * Fills the six annotated view fields of AgentsAdapter.AgentViewHolder from one agent row by id
 * and type, and clears them on unbind.
 */
package me.syviria.android.app.fragments.agents;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

public class AgentsAdapter$AgentViewHolder_ViewBinding implements Unbinder {
  private AgentsAdapter.AgentViewHolder target;

  @UiThread
  public AgentsAdapter$AgentViewHolder_ViewBinding(AgentsAdapter.AgentViewHolder target,
      View source) {
    this.target = target;

    // These lookups run inside the ButterKnife.bind call in the holder constructor, before that
    // constructor reads defaultScaleType from image.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    target.remove = Utils.findRequiredViewAsType(source, R.id.remove, "field 'remove'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgentsAdapter.AgentViewHolder target = this.target;
    // Unbinding a second time throws, since target is set to null first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.email = null;
    target.phone = null;
    target.edit = null;
    target.remove = null;
  }
}
