package com.lv.imanara.core.module.data;

/**
 * What a push message carries: the command run by Logic.gcmCommandTranslate when the message is
 * opened, and the push id and its type that the open log sends back to the server.
 */
public class PushPayload {
    public String command;
    public String pushId;
    public String pushIdType;

    public PushPayload(String command, String pushId, String pushIdType) {
        this.command = command;
        this.pushId = pushId;
        this.pushIdType = pushIdType;
    }
}
