package com.lv.imanara.core.maapi.result;

/**
 * The point balance (the field name is spelled as the server sends it) and the points that expire
 * first, null when none expire.
 */
public class MaBaasApiGetPointHistoryTotalResult extends MaBaasApiResult {
    public Integer pointBarance;
    public PointNewestExpiration pointNewestExpiration;

    public static class PointNewestExpiration {
        public Integer pointCount;
        /** JST yyyyMMddHHmmss */
        public String pointExpirationDate;
    }
}
