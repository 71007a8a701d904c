/*
 * Holds a benefits category's id, name and display order, and can travel in a Bundle as a
 * Parcelable. The parcel constructor reads the fields in the same order writeToParcel writes them.
 */
package com.lv.imanara.module.benefits;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One tab of the benefits list. "0" is the app category, CATEGORY_ID_SHOP_BENEFIT the shop
 * category, any other id a server category. Equal by value, so distinct() keeps one per category.
 */
public class BenefitCategory implements Parcelable {

    public static final String CATEGORY_ID_SHOP_BENEFIT = "CATEGORY_ID_SHOP_BENEFIT";

    private final String id;
    private final String name;
    private final int order;

    public BenefitCategory(String id, String name, int order) {
        this.id = id;
        this.name = name;
        this.order = order;
    }

    protected BenefitCategory(Parcel in) {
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

    /**
     * Only the shop category's id matches, and a null id gives false rather than throwing.
     */
    public boolean isShopBenefitCategory() {
        return CATEGORY_ID_SHOP_BENEFIT.equals(id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BenefitCategory)) return false;
        BenefitCategory that = (BenefitCategory) o;
        // Two categories with the same id but a different name or order are not equal.
        return order == that.order && Objects.equals(id, that.id) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal categories hash alike in
        // sets and in distinct().
        return Objects.hash(id, name, order);
    }

    @Override
    public String toString() {
        return "BenefitCategory{id=" + id + ", name=" + name + ", order=" + order + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(order);
    }

    /**
     * Parcelable needs this public static CREATOR field to rebuild instances from a parcel.
     */
    public static final Creator<BenefitCategory> CREATOR = new Creator<BenefitCategory>() {
        @Override
        public BenefitCategory createFromParcel(Parcel in) {
            return new BenefitCategory(in);
        }

        @Override
        public BenefitCategory[] newArray(int size) {
            return new BenefitCategory[size];
        }
    };
}
