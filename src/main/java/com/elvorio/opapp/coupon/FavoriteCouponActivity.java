package com.elvorio.opapp.coupon;

import com.lv.imanara.module.coupon.common.CommonCouponActivity;

/**
 * お気に入りクーポン
 *
 */
public class FavoriteCouponActivity extends CommonCouponActivity {
}
