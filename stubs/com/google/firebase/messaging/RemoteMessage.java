/*
 * Part of the Firebase push stand-in (see com/google/firebase/iid/FirebaseInstanceId.java): a push
 * message's data.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
