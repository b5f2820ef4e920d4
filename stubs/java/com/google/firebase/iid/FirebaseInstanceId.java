// Stand-in for Firebase Instance ID (not served; no push service here): one token per install,
// made on first use.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId ISTANZA = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return ISTANZA;
    }

    public String getToken() {
        return token;
    }
}
