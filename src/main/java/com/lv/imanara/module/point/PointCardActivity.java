/*
 * Shows the point card page. It reuses the member card's number and barcode keywords and pushes
 * the point total to the page once a fetch returns. A new fetcher is made on each resume and
 * cancelled on the next pause, so each request belongs to one visible period. The screen is
 * brightened on each resume.
 */
package com.lv.imanara.module.point;

import android.os.Bundle;

import com.lv.imanara.core.base.logic.CurrentPointFetcher;
import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.module.member.MembershipCardActivity;

import java.util.Map;

/**
 * The point card (html/PointCardActivity.html): the card's number and barcode, and the point total
 * fetched from MA-BaaS on each resume, sent to the page as "point_total".
 */
public class PointCardActivity extends MACommonResourceHtmlActivity {
    private static final String SCREEN_NAME = "ポイントカード";

    private CurrentPointFetcher mCurrentPointFetcher;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarVisible(true);
        setToolbarTitle(getStr("header_point_card_title"));
    }

    @Override
    protected void onAddingKeywords() {
        // These are the same keywords as the member card. With no stored card (null or "0"), the
        // map is empty and the page gets no card keywords.
        for (Map.Entry<String, String> entry : MembershipCardActivity.getCardKeywords().entrySet()) {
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
        // Each resume replaces the fetcher cancelled by the previous pause.
        mCurrentPointFetcher = new CurrentPointFetcher(this);
        // The listener is this activity, whose onCurrentPointFetched forwards the result to the
        // page.
        mCurrentPointFetcher.setOnCurrentPointFetchedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The fetcher is still null if pause comes before any resume.
        if (mCurrentPointFetcher != null) {
            mCurrentPointFetcher.cancel();
        }
    }

    @Override
    public void onCurrentPointFetched(MaBaasApiGetPointHistoryTotalResult result) {
        super.onCurrentPointFetched(result);
        // The base handles the result first. A null result is then dropped, so the page only
        // receives an actual total.
        if (result != null) {
            executeJavaScriptFunction("point_total", result);
        }
    }
}
