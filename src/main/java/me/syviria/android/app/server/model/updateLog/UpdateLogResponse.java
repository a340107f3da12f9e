package me.syviria.android.app.server.model.updateLog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of /updateLogs/get. updateLog is null when the version has no log.
 */
public class UpdateLogResponse {

    @SerializedName("updateLog")
    @Expose
    private UpdateLog updateLog;

    public UpdateLog getUpdateLog() {
        return updateLog;
    }
}
