/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid). The served firebase-iid
 * needs an initialized default FirebaseApp (google-services config) and Google Play services;
 * getInstance() throws without them. Push is not rebuilt here: this plain stand-in has no instance
 * id, so getInstanceId() gives a failed Task and the app registers no push token.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE: push messaging is not available in this build"));
    }
}
