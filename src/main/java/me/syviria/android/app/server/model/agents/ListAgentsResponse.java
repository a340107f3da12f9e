/*
 * Wraps a list of Agent values, exposed read-only through getAgents.
 */
package me.syviria.android.app.server.model.agents;

import java.util.List;

public class ListAgentsResponse {
    List<Agent> agents;


    public List<Agent> getAgents() {
        return agents;
    }
}
