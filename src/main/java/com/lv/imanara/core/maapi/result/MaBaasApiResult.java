package com.lv.imanara.core.maapi.result;

/**
 * What every MA-BaaS answer holds: stat "ok" on success, else "ng" with an error code
 * (see ErrorCode: "200" default, "301" coupon missing or expired, "901" maintenance) and a message.
 */
public class MaBaasApiResult {
    public String stat;
    public String errorCode;
    public String errorMessage;
}
