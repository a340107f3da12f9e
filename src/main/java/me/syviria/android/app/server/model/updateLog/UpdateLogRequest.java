package me.syviria.android.app.server.model.updateLog;

/**
 * Body of /updateLogs/get: the app version whose log is wanted.
 */
public class UpdateLogRequest {
    private String version;

    public UpdateLogRequest(String version) {
        this.version = version;
    }
}
