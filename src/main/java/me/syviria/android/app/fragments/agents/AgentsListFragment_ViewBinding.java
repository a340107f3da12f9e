/*
 * Sets the four view fields of AgentsListFragment by resource id when constructed, and sets them
 * back to null in unbind. Each lookup is required, so a layout that lacks one of the ids, or has a
 * view of another type, fails during construction.
 */
package me.syviria.android.app.fragments.agents;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

public class AgentsListFragment_ViewBinding implements Unbinder {
  private AgentsListFragment target;

  @UiThread
  public AgentsListFragment_ViewBinding(AgentsListFragment target, View source) {
    this.target = target;

    target.nazad = Utils.findRequiredViewAsType(source, R.id.nazad, "field 'nazad'", TextView.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", TextView.class);
    target.addAgent = Utils.findRequiredViewAsType(source, R.id.add_agent, "field 'addAgent'", TextView.class);
    target.agentsList = Utils.findRequiredViewAsType(source, R.id.agents_list, "field 'agentsList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgentsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind finds null and throws instead of
    // running twice.
    this.target = null;

    target.nazad = null;
    target.add = null;
    target.addAgent = null;
    target.agentsList = null;
  }
}
