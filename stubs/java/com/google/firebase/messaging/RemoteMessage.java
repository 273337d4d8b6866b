// Stand-in for Firebase's push message (the push service is a host service, not rebuilt): the
// data map and the optional notification part.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Object getNotification() {
        return null;
    }
}
