/*
 * Wraps one Agent value, readable only through getAgent.
 */
package me.syviria.android.app.server.model.agents;

public class UpdateAgentResponse {
    Agent agent;

    public Agent getAgent() {
        return agent;
    }
}
