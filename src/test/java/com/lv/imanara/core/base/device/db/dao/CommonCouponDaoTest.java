/*
 * Exercises `CommonCouponDao` against Robolectric's SQLite. It inserts two downloaded coupons,
 * reads them back, marks one as exchanged and deletes the other. Rows are matched by coupon id,
 * coupon type and exchange id, where a null exchange id matches only a row stored without one.
 */
package com.lv.imanara.core.base.device.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonCouponDaoTest {

    /**
     * Every test coupon has type "1" and status 1, so an exchange is seen as status changing to 2.
     */
    private static CommonCoupon coupon(String id, String exchangeId) {
        CommonCoupon coupon = new CommonCoupon();
        coupon.commonCouponId = id;
        coupon.couponType = "1";
        coupon.exchangeId = exchangeId;
        coupon.commonCouponTitle = "title " + id;
        coupon.downloadId = "dl-" + id;
        coupon.status = 1;
        return coupon;
    }

    @Test
    public void insertSelectExchangeDelete() {
        Context context = RuntimeEnvironment.getApplication();
        CommonCouponDao dao = new CommonCouponDao(context);
        // One coupon without an exchange id and one with "ex", so both the null and the non-null
        // matching cases are covered.
        dao.insertDLCommonCoupon(coupon("10", null));
        dao.insertDLCommonCoupon(coupon("11", "ex"));

        List<CommonCoupon> all = dao.selectDLCommonCouponAll();
        assertEquals(2, all.size());
        // Rows are expected back in insertion order.
        assertEquals("10", all.get(0).commonCouponId);
        assertEquals("title 10", all.get(0).commonCouponTitle);
        assertEquals("dl-10", all.get(0).downloadId);
        assertEquals(null, all.get(0).exchangeId);

        // the row without exchange id is found by a null exchange id
        dao.updateExchangeCommonCoupon("10", "1", null);
        // A fresh DAO instance shows that the update was written to the database, not kept in the
        // first instance.
        all = new CommonCouponDao(context).selectDLCommonCouponAll();
        assertEquals(2, all.get(0).status);
        // Only coupon "10" changed; coupon "11" keeps status 1.
        assertEquals(1, all.get(1).status);

        // With a null exchange id the "11" row, which has "ex", does not match, so nothing is
        // deleted and false comes back; the exact exchange id then deletes it and returns true.
        assertFalse(dao.deleteDLCommonCoupon("11", "1", null));
        assertTrue(dao.deleteDLCommonCoupon("11", "1", "ex"));
        all = dao.selectDLCommonCouponAll();
        assertEquals(1, all.size());
        assertEquals("10", all.get(0).commonCouponId);
    }
}
