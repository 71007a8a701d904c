/*
 * Shows the calendar page through the shared HTML base and names the toolbar. The page receives
 * two keywords: the stored calendar choice, when there is one, and today's date fixed to the Tokyo
 * zone, so the page's idea of today does not follow the device's zone.
 */
package com.lv.imanara.module.eventlist;

import android.os.Bundle;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The (garbage collection) calendar, shown as html/CalendarActivity.html with the calendar the
 * user selected (keyword calendar_id) and today's date in JST (keyword today, yyyyMMdd).
 */
public class CalendarActivity extends MACommonResourceHtmlActivity {
    private static final String SCREEN_NAME = "カレンダー";

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarVisible(true);
        setToolbarTitle(getStr("header_calendar_title"));
    }

    @Override
    protected void onAddingKeywords() {
        String calendarId = PreferencesManager.getSelectedCalendarId();
        // A null id means no calendar has been chosen yet. The keyword is then left out rather
        // than added empty, and the page gets only today.
        if (calendarId != null) {
            addKeyword("calendar_id", calendarId);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN);
        // The zone is set explicitly because Tokyo is nine hours ahead of UTC. On a device set to
        // UTC at 20:00, Tokyo is already at 05:00 of the next day, so the keyword names that next
        // day.
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        addKeyword("today", format.format(new Date()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }
}
