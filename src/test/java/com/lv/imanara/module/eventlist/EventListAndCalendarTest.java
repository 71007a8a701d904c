/*
 * Drives the event list and calendar screens under Robolectric with a paused main looper. Each
 * test builds a push box screen only to host a Logic call, then checks that the intent the call
 * started names the expected screen. It builds that screen from the same intent and reads its
 * toolbar title and the HTML last handed to its WebView. The calendar test first stores a selected
 * calendar id, which must appear in the page together with today's date in Tokyo time.
 */
package com.lv.imanara.module.eventlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.pushbox.PushBoxActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import stubs.StubServers;

/** The event list and the calendar, opened from Logic, each showing its local page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EventListAndCalendarTest {
    private Application app;

    @Before
    public void setUp() {
        StubServers.startAll();
        StubServers.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The Logic call does not launch anything under Robolectric; it only queues an intent on the
     * application. The helper takes that intent and builds the target screen from it, so the
     * screen receives the same extras it would get on a device.
     */
    private Activity open(Class<? extends Activity> screen, java.util.function.Consumer<Logic> call) {
        PushBoxActivity current = Robolectric.buildActivity(PushBoxActivity.class).setup().get();
        call.accept(new Logic(current));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String page(Activity screen) {
        // Reads only what the screen passed to loadDataWithBaseURL, so a page it fetched with
        // loadUrl would not show up here.
        return shadowOf((WebView) screen.findViewById(R.id.topWebView)).getLastLoadDataWithBaseURL().data;
    }

    private static String title(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.tool_bar)).getTitle().toString();
    }

    @Test
    public void eventListShowsItsPage() {
        Activity events = open(EventListActivity.class, l -> l.transEventList(new HashMap<>()));

        assertEquals("イベント", title(events));
        assertTrue(page(events).contains("現在、開催予定のイベントはありません。"));
    }

    @Test
    public void calendarShowsTodayAndTheSelectedCalendar() {
        // Stored before the screen is built, because the calendar reads the selection while it
        // sets up its page.
        PreferencesManager.setSelectedCalendarId("north-2");
        Activity calendar = open(CalendarActivity.class, l -> l.transCalendar(new HashMap<>()));

        // The expected date is formatted in Asia/Tokyo, not the host's zone: at 23:30 UTC the
        // Tokyo time is 08:30 on the next day, so the next day's yyyyMMdd is expected.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals("カレンダー", title(calendar));
        assertTrue(page(calendar).contains("var today = '" + format.format(new Date()) + "'"));
        assertTrue(page(calendar).contains("カレンダー: north-2"));
    }
}
