package com.lv.imanara.core.maapi.result;

/**
 * result: ECC000 used, ECC100 already used, ECC101 used again (reusable coupon), ECC102 wrong
 * exchange code, ECC999 no such download.
 */
public class MaBaasApiExchangeCommonCouponResult extends MaBaasApiResult {
    public String result;
}
