/*
 * Immutable value for one coupon tab, carrying id, name and sort order, written to and read from a
 * Parcel in the same field order. equals and hashCode use all three fields, so two categories with
 * the same id but different names or orders count as different.
 */
package com.lv.imanara.module.coupon.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One tab of the coupon list: "0" the default category, "-1" the downloaded coupons, any other id
 * a server category. Equal by value, so distinct() keeps one per category.
 */
public class CommonCouponCategory implements Parcelable {

    private final String id;
    private final String name;
    private final int order;

    public CommonCouponCategory(String id, String name, int order) {
        this.id = id;
        this.name = name;
        this.order = order;
    }

    /**
     * Must read in exactly the order writeToParcel writes: id, name, then order.
     */
    protected CommonCouponCategory(Parcel in) {
        id = in.readString();
        name = in.readString();
        order = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommonCouponCategory)) return false;
        CommonCouponCategory that = (CommonCouponCategory) o;
        // Objects.equals lets null ids or names compare equal to each other without throwing.
        return order == that.order && Objects.equals(id, that.id) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, order);
    }

    @Override
    public String toString() {
        return "CommonCouponCategory{id=" + id + ", name=" + name + ", order=" + order + "}";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(order);
    }

    public static final Creator<CommonCouponCategory> CREATOR = new Creator<CommonCouponCategory>() {
        @Override
        public CommonCouponCategory createFromParcel(Parcel in) {
            return new CommonCouponCategory(in);
        }

        @Override
        public CommonCouponCategory[] newArray(int size) {
            return new CommonCouponCategory[size];
        }
    };
}
