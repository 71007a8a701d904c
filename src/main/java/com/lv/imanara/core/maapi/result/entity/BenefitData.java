package com.lv.imanara.core.maapi.result.entity;

import android.text.TextUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import java.io.Serializable;
import java.util.Objects;

/**
 * A benefit (news item): an app or individual benefit, or a shop's benefit when shopId is set. Two
 * benefits are equal when all their fields are.
 */
public class BenefitData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String benefitId;
    /** "1" app benefit, "2" individual benefit */
    public String benefitType;
    public String benefitTitle;
    public String benefitText;
    public String benefitImage;
    public String shopId;
    public String shopAccountId;
    public String companyName;
    public String noticeText;
    /** JST yyyyMMddHHmmss */
    public String releaseDay;
    /** JST yyyyMMddHHmmss; empty: never closes */
    public String closeDay;
    public String url;
    public String categoryId;
    public String categoryName;
    public int categoryOrder;
    /** "1" when shops are attached to the benefit */
    public String flgShopAttach;
    public String linkType;

    /** A real shop's benefit; the list's shop placeholder (shopId "dummyShopId") is none. */
    public boolean isShopBenefit() {
        return !TextUtils.isEmpty(shopId) && !"dummyShopId".equals(shopId);
    }

    /** releaseDay as a JST date time, null when absent. */
    public DateTime getReleaseDayAsDateTime() {
        if (TextUtils.isEmpty(releaseDay)) {
            return null;
        }
        return DateTimeFormat.forPattern("yyyyMMddHHmmss")
                .withZone(DateTimeZone.forOffsetHours(9)).parseDateTime(releaseDay);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BenefitData b = (BenefitData) o;
        return categoryOrder == b.categoryOrder && Objects.equals(benefitId, b.benefitId)
                && Objects.equals(benefitType, b.benefitType) && Objects.equals(benefitTitle, b.benefitTitle)
                && Objects.equals(benefitText, b.benefitText) && Objects.equals(benefitImage, b.benefitImage)
                && Objects.equals(shopId, b.shopId) && Objects.equals(shopAccountId, b.shopAccountId)
                && Objects.equals(companyName, b.companyName) && Objects.equals(noticeText, b.noticeText)
                && Objects.equals(releaseDay, b.releaseDay) && Objects.equals(closeDay, b.closeDay)
                && Objects.equals(url, b.url) && Objects.equals(categoryId, b.categoryId)
                && Objects.equals(categoryName, b.categoryName) && Objects.equals(flgShopAttach, b.flgShopAttach)
                && Objects.equals(linkType, b.linkType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(benefitId, benefitType, shopId, categoryId);
    }

    @Override
    public String toString() {
        return "BenefitData{" + benefitId + "," + benefitType + "," + categoryId + "," + benefitTitle + "}";
    }
}
