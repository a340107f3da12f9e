/*
 * Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid): only the member the app
 * calls. See FirebaseInstanceId: no result is ever produced in this build.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
