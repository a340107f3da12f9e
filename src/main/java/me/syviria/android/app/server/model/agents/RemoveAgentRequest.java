package me.syviria.android.app.server.model.agents;

import me.syviria.android.app.server.model.base.BaseRequest;

/**
 * Body of /agents/remove: userId and token, plus the id of the agent to remove.
 */
public class RemoveAgentRequest extends BaseRequest {
    int id;

    public RemoveAgentRequest(Integer userId, String token, int id) {
        super(userId, token);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
