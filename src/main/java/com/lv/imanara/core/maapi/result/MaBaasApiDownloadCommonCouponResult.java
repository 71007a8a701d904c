package com.lv.imanara.core.maapi.result;

/**
 * result: DCC000 downloaded, DCC100 already downloaded, DCC101 sold out, DCC102 expired or not
 * open, DCC999 no such coupon. commonCouponDownloadId is set for DCC000 and DCC100.
 */
public class MaBaasApiDownloadCommonCouponResult extends MaBaasApiResult {
    public String result;
    public String commonCouponDownloadId;
}
