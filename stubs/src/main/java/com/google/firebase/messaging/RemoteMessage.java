// Stands for Firebase Cloud Messaging's message (com.google.firebase:firebase-messaging, not served
// here): the key/value data that the sender put into a push message.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {
    private final String to;
    private final Map<String, String> data;

    private RemoteMessage(String to, Map<String, String> data) {
        this.to = to;
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    /** The message's data, as the sender gave it. */
    public Map<String, String> getData() {
        return data;
    }

    /** Builds a message to a destination (a sender id or token), as the SDK's upstream builder does. */
    public static final class Builder {
        private final String to;
        private final Map<String, String> data = new LinkedHashMap<>();

        public Builder(String to) {
            this.to = to;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(to, data);
        }
    }
}
