package com.lv.imanara.module.member;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.elvorio.opapp.barcode.BarcodeUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The member card (html/MembershipCardActivity.html): the logged-in card's number and its barcode
 * as a PNG data URL. The screen is brightened while shown; the base restores it on pause.
 */
public class MembershipCardActivity extends MACommonResourceHtmlActivity {
    private static final String SCREEN_NAME = "会員証";

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarVisible(true);
        setToolbarTitle(getStr("header_membership_card_title"));
    }

    @Override
    protected void onAddingKeywords() {
        for (Map.Entry<String, String> entry : getCardKeywords().entrySet()) {
            addKeyword(entry.getKey(), entry.getValue());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoreUtil.brightnessIncrease(this);
    }

    /**
     * card_number and card_barcode (a PNG data URL) of the logged-in card; empty while no card is
     * stored ("0").
     */
    public static Map<String, String> getCardKeywords() {
        Map<String, String> keywords = new HashMap<>();
        String cardNumber = PreferencesManager.getLoginTopCardNumber();
        if (cardNumber == null || "0".equals(cardNumber)) {
            return keywords;
        }
        keywords.put("card_number", cardNumber);
        Bitmap barcode = BarcodeUtil.createBarcodeImage(cardNumber);
        if (barcode != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            barcode.compress(Bitmap.CompressFormat.PNG, 100, out);
            keywords.put("card_barcode", "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        }
        return keywords;
    }
}
