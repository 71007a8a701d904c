/*
 * Tests the point history screen end to end under Robolectric with a paused main looper, against
 * the stub servers. Each test stores a login, sets the top card number in preferences, and opens
 * the screen the way a member would: a command URL passed to the settings menu's web view. The
 * helpers then poll the main looper until the list, a row or a dialog shows up. `openFromTheMenu`
 * sets the shared `controller` and `screen` fields, and every view helper reads from `screen`, so
 * it must run first.
 */
package com.elvorio.opapp.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.elvorio.opapp.auth0.StoredLogin;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.basic.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.StubServers;
import stubs.appserver.AppServer;

/** The point history (PointHistoryActivity, its two fragments on PointHistoryViewModel) against the app server's replacement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PointHistoryActivityTest {
    /**
     * Used both as the logged-in card and as the top card number, and expected back as the
     * customer number on screen.
     */
    private static final String CARD = "123456789015";

    private Application app;
    /**
     * Kept so a test can recreate the activity and check what survives recreation.
     */
    private ActivityController<PointHistoryActivity> controller;
    /**
     * Re-read from `controller` after `recreate`, because every view helper looks up views through
     * this field.
     */
    private PointHistoryActivity screen;

    @Before
    public void setUp() {
        StubServers.startAll();
        // Runs after `startAll`, so each test starts with freshly reset stubs whatever an earlier
        // test changed.
        StubServers.reset();
        app = RuntimeEnvironment.getApplication();
        // Read by the screen to choose the card whose history is shown; two tests overwrite it
        // with another number before opening.
        PreferencesManager.setLoginTopCardNumber(CARD);
    }

    @Test
    public void thisMonthsHistoryComesFiftyRowsAPageAndTheNextPageOnScrolling() throws Exception {
        StoredLogin.store(app, "auth0|member", CARD);
        openFromTheMenu();
        // Waits for both the first 50 rows in the adapter and at least one laid-out child, since
        // `findViewByPosition` below returns null for rows not yet laid out.
        waitFor(() -> rows() == 50 && list().getChildCount() > 0);

        assertEquals(CARD, text(R.id.customer_number));
        // 1,200 opening + 720 this month + 150 - 300 + 80 + 420 + 500
        assertEquals("2,770P", text(R.id.balance));
        // `Calendar.MONTH` is zero-based, so month index 2 gives "3月" and the label reads year,
        // "年", 3, "月".
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(R.id.year_month));
        View first = list().getLayoutManager().findViewByPosition(0);
        assertEquals("本店 食品フロア 1", rowText(first, R.id.store_name));
        assertEquals("カード(11JL)／本会員", rowText(first, R.id.card_information));
        // `%02d` pads the month, so month index 2 becomes "/03/01" after the year; the first row
        // is expected on the first day of this month.
        assertEquals(String.format("%d/%02d/01", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1), rowText(first, R.id.used_date));
        assertEquals("付与 + 12", rowText(first, R.id.added_point));

        // Reaching the end asks for the next page; 60 rows means it held only 10, fewer than the
        // 50 of a full page.
        scrollToTheEnd();
        waitFor(() -> rows() == 60);
        // A second scroll after the short page; the real-time sleep gives any further request time
        // to return before the looper is run and the rows are counted again.
        scrollToTheEnd();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals("the last page was short: no third request", 60, rows());
    }

    @Test
    public void anotherMonthPickedShowsThatMonthsHistory() throws Exception {
        StoredLogin.store(app, "auth0|member", CARD);
        openFromTheMenu();
        waitFor(() -> rows() == 50 && list().getChildCount() > 0);
        // This month's next page is still on its way when the user picks last month.
        AppServer.setDelay(1000);
        scrollToTheEnd();

        // Opens the month picker; its second radio button is expected to show last month.
        screen.findViewById(R.id.select_month_button).performClick();
        ShadowLooper.idleMainLooper();
        Calendar last = Calendar.getInstance();
        // `add` carries into the year, so in January this gives month index 11 of the previous
        // year and the label ends in "12月".
        last.add(Calendar.MONTH, -1);
        String lastMonth = last.get(Calendar.YEAR) + "年" + (last.get(Calendar.MONTH) + 1) + "月";
        assertEquals(lastMonth, text(R.id.radio_button_2));
        screen.findViewById(R.id.radio_button_2).performClick();
        screen.findViewById(R.id.apply_button).performClick();
        ShadowLooper.idleMainLooper();

        // Exactly 3 rows means last month's history replaced the list and the delayed page of this
        // month was not added to it.
        waitFor(() -> rows() == 3 && list().getLayoutManager().findViewByPosition(1) != null);
        assertEquals(lastMonth, text(R.id.year_month));
        View second = list().getLayoutManager().findViewByPosition(1);
        assertEquals("利用 - 300", rowText(second, R.id.used_point));
        // The third row may sit below the visible area, so the list is scrolled until it is laid
        // out.
        scrollToTheEnd();
        waitFor(() -> list().getLayoutManager().findViewByPosition(2) != null);
        View third = list().getLayoutManager().findViewByPosition(2);
        assertEquals("オンラインストア", rowText(third, R.id.store_name));
        assertEquals("カード(10000)／家族会員", rowText(third, R.id.card_information));
    }

    @Test
    public void aPageWithARejectedRowShowsTheProcessStatusDialog() throws Exception {
        StoredLogin.store(app, "auth0|member", CARD);
        // Replaces the top card set in `setUp`, so the history request goes out for this card,
        // which the stub answers with a page holding a rejected row.
        PreferencesManager.setLoginTopCardNumber("300000009070");
        openFromTheMenu();

        assertEquals(app.getString(R.string.point_history_activity_history_api_error_dialog_message_process_status), message(dialog()));
        // `rows()` gives -1 with no adapter and 0 with an empty one; either passes, as long as no
        // row was shown.
        assertTrue(rows() <= 0);
    }

    @Test
    public void anUnknownCardGivesDashAndTheErrorDialogWhichSurvivesRecreation() throws Exception {
        StoredLogin.store(app, "auth0|member", CARD);
        // A card the stub does not know, so the history request fails.
        PreferencesManager.setLoginTopCardNumber("999999999999");
        openFromTheMenu();

        String expected = app.getString(R.string.point_history_activity_history_api_error_dialog_message_other);
        assertEquals(expected, message(dialog()));
        // The balance falls back to "-" when the history could not be loaded.
        waitFor(() -> "-".equals(text(R.id.balance)));

        // Clears the record of dialogs, so the dialog found after recreation must be one shown by
        // the new activity.
        ShadowDialog.reset();
        controller.recreate();
        screen = controller.get();
        assertEquals(expected, message(dialog()));
    }

    // ---------------------------------------------------------------------------------- helpers

    /** The member opens the menu (SettingActivity) and taps the point history. */
    private void openFromTheMenu() {
        // `setup()` takes the menu through create, start and resume, so its web view and web view
        // client exist.
        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();
        WebView page = menu.findViewById(R.id.topWebView);
        // Hands the app-scheme command to the web view client, as tapping the menu entry in the
        // page would; the menu is expected to start the point history activity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "maapp://command?logic=Logic&method=transPointHistory");
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(PointHistoryActivity.class.getName(), started.getComponent().getClassName());
        // Built from the intent the menu started, so the screen receives the same extras as in the
        // app.
        controller = Robolectric.buildActivity(PointHistoryActivity.class, started).setup();
        screen = controller.get();
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.recyclerview);
    }

    private int rows() {
        RecyclerView list = list();
        // Gives -1 when the list or its adapter is missing, which tells "not built yet" apart from
        // an empty list.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The user scrolls to the last row shown. */
    private void scrollToTheEnd() {
        // A large scroll distance stops at the end of the list; idling then runs the work the
        // scroll posted, such as the next page request.
        list().scrollBy(0, 1_000_000);
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String rowText(View row, int id) {
        assertNotNull("row not laid out", row);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls in real time for up to 20 seconds, every 50 ms, because the stub servers answer on
        // other threads. Each pass advances the paused main looper by 20 ms so posted UI work can
        // run before the condition is checked.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
        }
        // Reached only if the condition never held within 20 seconds.
        throw new AssertionError("never came");
    }

    private static Dialog dialog() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // `isShowing` is required, so a dialog that was created but already dismissed is not
            // returned.
            if (dialog != null && dialog.isShowing()) return dialog;
        }
        throw new AssertionError("no dialog");
    }

    private static String message(Dialog dialog) {
        // `android.R.id.message` is the message view of a platform `AlertDialog`.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
