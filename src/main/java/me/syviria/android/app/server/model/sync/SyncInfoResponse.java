package me.syviria.android.app.server.model.sync;

/**
 * Reply of /sync/info. Nothing in the app calls that endpoint or reads the reply yet, so no field
 * is known.
 */
public class SyncInfoResponse {
}
