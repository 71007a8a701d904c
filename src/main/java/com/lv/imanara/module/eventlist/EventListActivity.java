package com.lv.imanara.module.eventlist;

import android.os.Bundle;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;

/**
 * The event list, shown as the local page html/EventListActivity.html.
 */
public class EventListActivity extends MACommonResourceHtmlActivity {
    private static final String SCREEN_NAME = "イベント一覧";

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarVisible(true);
        setToolbarTitle(getStr("header_event_list_title"));
    }

    @Override
    protected void onAddingKeywords() {
        // The page needs only the OS and environment keywords that the base adds.
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }
}
