/*
 * Stand-in for com.google.firebase.FirebaseApp (firebase-common). The served firebase-common needs
 * the project's google-services values (google_app_id, api key, project id) and Google Play
 * services, which this build does not have; without them initializeApp(Context) gives no app.
 * Firebase is not rebuilt here: this plain stand-in only accepts the call the app makes.
 */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
