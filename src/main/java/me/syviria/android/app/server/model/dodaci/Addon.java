package me.syviria.android.app.server.model.dodaci;

import java.io.Serializable;

/**
 * An add-on of a user (active or pending). What it unlocks is told by action.label, e.g. "agents",
 * "rewardCard", "autoRefresh", "pro". Serializable, because it is held by a User.
 */
public class Addon implements Serializable {
    Integer id;
    String name;
    Action action;

    public Action getAction() {
        return action;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static class Action implements Serializable {
        String label;

        public String getLabel() {
            return label;
        }
    }
}
