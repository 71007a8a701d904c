package com.lv.imanara.module.coupon.shop;

import android.os.Bundle;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.view.component.LocationManager;

/**
 * Base of the HTML screens that show one shop or shop coupon: the shop shown, the one-shot
 * location request made for it, and the two steps each screen fills in.
 */
public abstract class AbstractShopCouponHtmlActivity extends MACommonResourceHtmlActivity {

    /**
     * The shop (or shop coupon) this screen shows; subclasses read it from User.
     */
    protected Shop targetShopCoupon;

    /**
     * The current one-shot location request, replaced on each request.
     */
    protected LocationManager locationManager;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
    }

    /**
     * Sets the page keywords; called before each load.
     */
    protected abstract void initHtml();

    /**
     * Takes the user's location for the shop shown and acts on it.
     */
    protected abstract void initSendUserLocation(Shop shopEntity);
}
