package me.syviria.android.app.server.model.OglasResponse.favoriti;

import java.io.Serializable;

/**
 * One entry of an ad's "views" list. The app reads nothing from it; it only has to be
 * Serializable because Ad is.
 */
public class View implements Serializable {
}
