package com.lv.imanara.core.maapi.result.entity;

import java.io.Serializable;

/**
 * A push message sent to the device, as the push box lists it.
 */
public class PushHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    public String pushId;
    public String pushIdType;
    /** the command run when the message is opened (Logic.gcmCommandTranslate) */
    public String trans;
    public String message;
    /** JST yyyyMMddHHmmss */
    public String deliveryDate;
}
