package com.lv.imanara.core.maapi.result.entity;

import android.text.TextUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import java.io.Serializable;
import java.util.Objects;

/**
 * A coupon as the MA-BaaS coupon list sends it, with the user's state (status, downloadId). Also the
 * row of the downloaded-coupon table. Two coupons are equal when all their fields are.
 */
public class CommonCoupon implements Serializable {
    private static final long serialVersionUID = 1L;

    /** status: not downloaded */
    public static final int STATUS_NOT_DOWNLOADED = 0;
    /** status: downloaded */
    public static final int STATUS_DOWNLOADED = 1;
    /** status: used (exchanged) */
    public static final int STATUS_EXCHANGED = 2;

    public String commonCouponId;
    /** "1" common, "2" personal, "3" first app download, "4" app download campaign, "5" campaign win, "6" point */
    public String couponType;
    public String exchangeId;
    public String categoryId;
    public String categoryName;
    public int categoryOrder;
    public String commonCouponManageTitle;
    public String commonCouponTitle;
    public String commonCouponText;
    public String commonCouponImageUrl;
    public String inactiveTitle;
    public String inactiveText;
    public String inactiveImage;
    public String noticeText;
    public String url;
    public String barcodeImageUrl;
    /** JST yyyyMMddHHmmss; null: no end (the coupon may be used again) */
    public String closeDate;
    /** "1" while the coupon is active, "0" when its inactive texts are shown */
    public String active;
    public String downloadId;
    /** STATUS_NOT_DOWNLOADED, STATUS_DOWNLOADED or STATUS_EXCHANGED */
    public int status;
    /** 0 a coupon only shown, 1 used by a tap, 2 used with an exchange code */
    public int exchangeType;
    /** sheets issued, 0 for no limit */
    public int maxSheet;
    public int downloadCount;

    public boolean isDownloaded() {
        return status == STATUS_DOWNLOADED || status == STATUS_EXCHANGED;
    }

    public boolean isExchanged() {
        return status == STATUS_EXCHANGED;
    }

    public boolean isExpired() {
        if (TextUtils.isEmpty(closeDate)) {
            return false;
        }
        DateTime close = DateTimeFormat.forPattern("yyyyMMddHHmmss")
                .withZone(DateTimeZone.forOffsetHours(9)).parseDateTime(closeDate);
        return close.isBeforeNow();
    }

    /** All sheets have been downloaded. */
    public boolean isSold() {
        return maxSheet > 0 && downloadCount >= maxSheet;
    }

    public boolean isActiveAsBoolean() {
        return "1".equals(active);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CommonCoupon c = (CommonCoupon) o;
        return categoryOrder == c.categoryOrder && status == c.status && exchangeType == c.exchangeType
                && maxSheet == c.maxSheet && downloadCount == c.downloadCount
                && Objects.equals(commonCouponId, c.commonCouponId) && Objects.equals(couponType, c.couponType)
                && Objects.equals(exchangeId, c.exchangeId) && Objects.equals(categoryId, c.categoryId)
                && Objects.equals(categoryName, c.categoryName)
                && Objects.equals(commonCouponManageTitle, c.commonCouponManageTitle)
                && Objects.equals(commonCouponTitle, c.commonCouponTitle)
                && Objects.equals(commonCouponText, c.commonCouponText)
                && Objects.equals(commonCouponImageUrl, c.commonCouponImageUrl)
                && Objects.equals(inactiveTitle, c.inactiveTitle) && Objects.equals(inactiveText, c.inactiveText)
                && Objects.equals(inactiveImage, c.inactiveImage) && Objects.equals(noticeText, c.noticeText)
                && Objects.equals(url, c.url) && Objects.equals(barcodeImageUrl, c.barcodeImageUrl)
                && Objects.equals(closeDate, c.closeDate) && Objects.equals(active, c.active)
                && Objects.equals(downloadId, c.downloadId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(commonCouponId, couponType, exchangeId, categoryId, downloadId, status);
    }

    @Override
    public String toString() {
        return "CommonCoupon{" + commonCouponId + "," + couponType + "," + exchangeId + ",status=" + status + "}";
    }
}
