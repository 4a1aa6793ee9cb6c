/*
 * Stand-in for Firebase Instance ID's result type (Firebase's servers can't be had here).
 * Only the member this app calls: the token that identifies this install for push messages.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
