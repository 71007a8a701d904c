package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.Shop;

import java.util.List;

/**
 * One page of shops, and how many of all the matching shops have a coupon.
 */
public class MaBaasApiSearchShopResult extends MaBaasApiResult {
    public List<Shop> shopList;
    public int couponCount;
}
