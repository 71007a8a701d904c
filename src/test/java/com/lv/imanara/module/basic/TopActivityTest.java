package com.lv.imanara.module.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lv.imanara.module.basic.WebPages.signIn;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dortalor.R;
import com.elvorio.opapp.oneid.OneIdCheckActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.module.benefits.BenefitsListActivity;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.lv.imanara.module.pushbox.PushBoxActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Predicate;

import stubs.StubServers;
import stubs.appserver.AppServer;
import stubs.auth0.SignInServer;

/** The top screen and its page (html/TopActivity.html) for a member and a non-member, against the replacements. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = TopActivityTest.PageWebView.class)
public class TopActivityTest {

    /** The WebView as the page sees it: every updateAsync.setData(...) the app sends, in order. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        static final String PREFIX = "javascript:updateAsync.setData(";
        /**
         * Static and shared by every WebView and every test, which is why setUp clears it.
         */
        public static final List<String> SENT = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            if (url.startsWith(PREFIX)) {
                // Cuts the prefix and the last two characters, leaving the JSON argument. For
                // example, 'javascript:updateAsync.setData({"point":"30P"});' becomes
                // '{"point":"30P"}'.
                SENT.add(url.substring(PREFIX.length(), url.length() - 2));
            }
            // super still runs, so ShadowWebView keeps its own record of loaded URLs.
            super.loadUrl(url);
        }
    }

    private Application app;
    /**
     * Kept so a test can recreate the same activity, and top is refreshed from it afterwards.
     */
    private ActivityController<TopActivity> controller;
    private TopActivity top;

    @Before
    public void setUp() {
        StubServers.startAll();
        StubServers.reset();
        SignInServer.reset();
        PageWebView.SENT.clear();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void memberSeesCardsBalanceBenefitsAndCouponsOfTheReplacements() throws Exception {
        signIn("member");
        // Waits for screen_id GM_CM_08, the id these tests expect on a signed-in member's page.
        // The non-member tests wait for GM_CM_09.
        JsonObject page = open(s -> "GM_CM_08".equals(text(s, "screen_id")));

        assertEquals("123456789015", text(page, "card1_number"));
        assertEquals("", text(page, "card2_number"));
        assertEquals(0, page.get("card_display_position").getAsInt());
        // 1,200 opening + 720 this month + 150 - 300 + 80 + 420 + 500
        assertEquals("2,770P", text(page, "point"));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Only the shape is checked, digits and commas followed by P, because last year's value is
        // not fixed here.
        assertTrue(text(page, "point_last_year").matches("[\\d,]+P"));
        // The expiry date is built from the current year, so this passes in any year.
        assertEquals(year + "/12/末日", text(page, "point_expiration_last_year"));
        assertTrue(text(page, "recommend1_image_url").endsWith("for=recommend"));
        assertEquals("", text(page, "recommend2_image_url"));
        assertTrue(text(page, "recommend_ad_image_url").endsWith("for=recommend_ad"));
        assertTrue(text(page, "newarraival1_image_url").endsWith("for=new"));
        assertTrue(text(page, "newarraival2_image_url").endsWith("for=new"));
        assertTrue(text(page, "campaign1_image_url").endsWith("for=campaign"));
        assertTrue(page.get("recommend_divider").getAsBoolean());
        assertEquals("P001", text(page, "coupon1_id"));
        assertEquals("画面をご提示ください。", text(page, "coupon2_text"));
        assertEquals("", text(page, "coupon3_id"));
        // A PNG named after the card number must have been saved in the files dir.
        assertTrue(new File(app.getFilesDir(), "123456789015.png").isFile());
        assertEquals(View.GONE, top.findViewById(R.id.progress_frame).getVisibility());
        // Last year's points lapse at the end of December: the reminder shows in that month only.
        Dialog reminder = ShadowDialog.getLatestDialog();
        if (Calendar.getInstance().get(Calendar.MONTH) == Calendar.DECEMBER) {
            assertEquals(app.getString(R.string.top_activity_point_lost_alert_dialog_message), message(reminder));
            // A count above zero shows the December reminder was recorded as shown.
            assertTrue(PreferencesManager.getPointExpirationNotificationCount() > 0);
        } else {
            assertNull(reminder);
        }
    }

    @Test
    public void memberTapsNewsCouponAndMenu() throws Exception {
        signIn("member");
        open(s -> "GM_CM_08".equals(text(s, "screen_id")));
        // Earlier starts are cleared, so each getNextStartedActivity below returns what the tap
        // started.
        shadowOf(app).clearNextStartedActivities();

        command("transWebContentsAndTrackerKarte", "event_name", "recommend1_click");
        Intent news = shadowOf(app).getNextStartedActivity();
        // urlOf accepts either the in-app browser's "url" extra or the intent's data.
        assertEquals("http://127.0.0.1:18084/campaign.html", urlOf(news));

        command("transWebContentsAndTrackerKarte", "common_coupon_id", "coupon1_id");
        Intent coupon = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonCouponActivity.class.getName(), coupon.getComponent().getClassName());
        // The tapped coupon travels as a serialized CommonCoupon, and its id must be P001.
        assertEquals("P001", ((CommonCoupon) coupon.getSerializableExtra("from_top_activity_coupon_click")).commonCouponId);

        Toolbar toolbar = top.findViewById(R.id.tool_bar);
        // Every ImageButton in the toolbar is clicked, and the started screen expected is the
        // settings menu.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertEquals(SettingActivity.class.getName(), nextScreen());
    }

    @Test
    public void swipingCardsFetchesTheirPointsAndPullToRefreshKeepsTheCard() throws Exception {
        signIn("twocards");
        JsonObject page = open(s -> "GM_CM_08".equals(text(s, "screen_id")));
        assertEquals("200000000014", text(page, "card1_number"));
        assertEquals("200000000022", text(page, "card2_number"));
        assertEquals("30P", text(page, "point"));

        command("swipeCardImage", "card_number", "200000000022");
        // The swipe fetches the second card's points asynchronously. The merged state is polled
        // until point reads 50P.
        JsonObject swiped = waitFor(s -> "50P".equals(text(s, "point")));
        assertEquals(1, swiped.get("card_display_position").getAsInt());
        assertEquals("50P", text(swiped, "point_last_year"));

        // Cleared first because the earlier screen_id would otherwise satisfy the wait at once,
        // before the refresh sends anything.
        PageWebView.SENT.clear();
        pullToRefresh();
        JsonObject refreshed = waitFor(s -> "GM_CM_08".equals(text(s, "screen_id")));
        assertEquals("50P", text(refreshed, "point"));
        // Refreshing keeps position 1, the card swiped to, rather than going back to the first
        // card.
        assertEquals(1, refreshed.get("card_display_position").getAsInt());
    }

    @Test
    public void balanceErrorsShowTheirDialogOrNoneAndDashes() throws Exception {
        signIn("member");
        open(s -> "GM_CM_08".equals(text(s, "screen_id")));
        // Clears whatever the opening left showing, such as the December reminder, so dialog()
        // finds only this swipe's dialog.
        dismissDialogs();

        command("swipeCardImage", "card_number", "300000009070");
        assertEquals(app.getString(R.string.top_activity_get_balance_api_return_status_dialog_message_907), message(dialog()));
        // After the error dialog, the merged state already shows "-" for the points, with no
        // further wait.
        assertEquals("-", text(state(), "point"));
        dismissDialogs();

        command("swipeCardImage", "card_number", "999999999999");
        assertEquals(app.getString(R.string.top_activity_get_balance_api_error_dialog_message_404), message(dialog()));
        dismissDialogs();

        // Cleared so that waitFor sees only the point this swipe sends, not the earlier "-".
        PageWebView.SENT.clear();
        command("swipeCardImage", "card_number", "300000000475");
        assertEquals("-", text(waitFor(s -> s.has("point")), "point"));
        // Passes when there is no latest dialog or when it is not showing.
        assertFalse("member status 47 is silent", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // A gateway's 502 gets the generic message and a button; the dialog outlives a re-creation.
        AppServer.setGatewayStatus(502);
        command("swipeCardImage", "card_number", "123456789015");
        String other = app.getString(R.string.top_activity_get_balance_api_error_dialog_message_other);
        assertEquals(other, message(dialog()));
        assertEquals(View.VISIBLE, dialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        // The status is set back to 0 right after the dialog appears, so later calls are not
        // affected.
        AppServer.setGatewayStatus(0);
        // reset empties the shown-dialog list, so the check after recreate counts only dialogs the
        // new instance shows.
        ShadowDialog.reset();
        controller.recreate();
        // recreate makes a new activity instance, and top must point at it for later lookups.
        top = controller.get();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && other.equals(message(d))));
    }

    @Test
    public void nonMemberSeesTheStoredCardTheBannerAndTheNonLoginCoupon() throws Exception {
        PreferencesManager.setAircardNumber("200000000022");
        JsonObject page = open(s -> "GM_CM_09".equals(text(s, "screen_id")));

        assertEquals("200000000022", text(page, "card_number"));
        assertEquals("https://www.card-support.example/app/img/banner01.jpg", text(page, "landing_page_image_url"));
        assertEquals("http://127.0.0.1:18084/img/coupon.png", text(page, "coupon_image_url"));
        assertFalse(page.get("coupon_divider").getAsBoolean());
        assertTrue(new File(app.getFilesDir(), "200000000022.png").isFile());
    }

    @Test
    public void newArrivalsMoreRightAfterALogInOpensTheNewArrivalsTab() throws Exception {
        signIn("member");
        open(s -> "GM_CM_08".equals(text(s, "screen_id")));
        shadowOf(app).clearNextStartedActivities();
        // PicassoProvider is registered under this authority before the list screen is built.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dortalor.com.squareup.picasso");

        command("transNewsMore");
        BenefitsListActivity list = Robolectric.buildActivity(BenefitsListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TabLayout tabs = list.findViewById(R.id.tabs);
        // The predicate ignores the page state. waitFor is used only to idle the looper until more
        // than three tabs exist.
        waitFor(s -> tabs.getTabCount() > 3);
        assertEquals("新着", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void aPushMessageNewerThanTheLastSeenShowsTheBadgeUntilThePushBoxIsOpened() throws Exception {
        PreferencesManager.setImanaraID("IM9000000001");
        PreferencesManager.setAircardNumber("200000000022");
        SimpleDateFormat jst = new SimpleDateFormat("yyyyMMddHHmmss");
        // The date is written as yyyyMMddHHmmss in Asia/Tokyo time.
        jst.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        // Seen a day ago: PH001, delivered two hours ago, is new.
        PreferencesManager.setLastPushHistoryUpdateDate(jst.format(new Date(System.currentTimeMillis() - 24 * 3600_000L)));
        open(s -> s.has("push_box") && s.getAsJsonObject("push_box").get("badge").getAsBoolean());

        command("transPushBox");
        PushBoxActivity box = Robolectric.buildActivity(PushBoxActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = box.findViewById(R.id.recyclerview);
        // The push box is polled until its list shows three rows.
        waitFor(s -> list.getChildCount() == 3);

        PageWebView.SENT.clear();
        // SENT is cleared and a fresh top screen is opened, whose badge must now be false after
        // the push box was shown.
        JsonObject page = open(s -> s.has("push_box"));
        assertFalse(page.getAsJsonObject("push_box").get("badge").getAsBoolean());
    }

    @Test
    public void barcodeOverlayShowsTheCardWithAClockAtFullBrightnessUntilClosed() throws Exception {
        PreferencesManager.setAircardNumber("200000000022");
        open(s -> "GM_CM_09".equals(text(s, "screen_id")));
        // The window's brightness before the overlay, compared exactly (delta 0) after each close.
        float before = top.getWindow().getAttributes().screenBrightness;

        command("transSideBarcode", "card_number", "200000000022");
        View overlay = top.findViewById(R.id.members_card_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(((TextView) top.findViewById(R.id.barcode_text)).getText().toString().contains("200000000022"));
        assertNotNull(((android.widget.ImageView) top.findViewById(R.id.barcode_image)).getDrawable());
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, top.getWindow().getAttributes().screenBrightness, 0f);
        // The clock's tick as the running Chronometer gives it each second.
        Chronometer chronometer = top.findViewById(R.id.chronometer);
        // The tick listener is called by hand once. The text must then be a yyyy/MM/dd HH:mm:ss
        // timestamp.
        chronometer.getOnChronometerTickListener().onChronometerTick(chronometer);
        String clock = chronometer.getText().toString();
        assertTrue(clock, clock.matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        top.findViewById(R.id.close_button).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(before, top.getWindow().getAttributes().screenBrightness, 0f);

        // Back hides it too, and gives back the brightness as well.
        command("transSideBarcode", "card_number", "200000000022");
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, top.getWindow().getAttributes().screenBrightness, 0f);
        // Back must close the overlay and restore brightness without finishing the activity.
        top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(top.isFinishing());
        assertEquals(before, top.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void withoutLoginOrCardTheLoginProblemDialogLeadsToTheLoginCheck() throws Exception {
        // No sign-in and no stored card: the refresh-token error dialog is expected.
        top = Robolectric.buildActivity(TopActivity.class).setup().get();
        AlertDialog dialog = dialog();
        assertEquals(app.getString(R.string.top_activity_refresh_token_error_dialog_message), message(dialog));

        // The negative button leads to the one-ID check and finishes the top screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(OneIdCheckActivity.class.getName(), nextScreen());
        assertTrue(top.isFinishing());
    }

    // ---------------------------------------------------------------------------------- helpers

    /** Starts the top screen, has the page report ready, and waits for the page data. */
    private JsonObject open(Predicate<JsonObject> ready) throws InterruptedException {
        // setup takes the activity through create, start and resume. The controller is kept for
        // recreate.
        controller = Robolectric.buildActivity(TopActivity.class).setup();
        top = controller.get();
        // The page's ready signal is sent by hand before waiting for its data.
        command("informJsReady");
        return waitFor(ready);
    }

    /** The next screen started (intents without a component, such as a permission prompt's, skipped). */
    private String nextScreen() {
        // Drains queued starts and skips those without a component. Returns null when the queue
        // runs out.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() != null) return next.getComponent().getClassName();
            System.out.println("started without a component: " + next);
        }
        return null;
    }

    /** The user pulls the page down: the SwipeRefreshLayout tells its listener. */
    private void pullToRefresh() throws Exception {
        // Reaches SwipeRefreshLayout's private mListener by reflection. A missing field throws
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(top.findViewById(R.id.swipe_refresh))).onRefresh();
    }

    /** What the page tapped: a command link as the page's app(method, params) sends it. */
    private void command(String method, String... keyValues) {
        StringBuilder url = new StringBuilder("maapp://command?logic=Logic&method=").append(method);
        // keyValues is read in key/value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // at i + 1.
        for (int i = 0; i < keyValues.length; i += 2) {
            url.append('&').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        WebView web = top.findViewById(R.id.topWebView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url.toString());
        // Idling runs what the command posted to the main looper before returning.
        ShadowLooper.idleMainLooper();
    }

    /** The page's data: each message merged over the earlier ones, as updateAsync.setData does. */
    private static JsonObject state() {
        JsonObject state = new JsonObject();
        // The loop walks a copy, so additions to SENT during it do not disturb the iteration.
        for (String sent : new ArrayList<>(PageWebView.SENT)) {
            JsonObject message = JsonParser.parseString(sent).getAsJsonObject();
            for (String key : message.keySet()) {
                // add replaces an existing key whole. {"point":"30P"} then {"point":"50P"} leaves
                // 50P, and nested objects such as push_box are replaced, not merged.
                state.add(key, message.get(key));
            }
        }
        return state;
    }

    private static JsonObject waitFor(Predicate<JsonObject> condition) throws InterruptedException {
        // Checks every 50 ms for up to 20 s, then fails and prints the merged state.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            JsonObject state = state();
            if (condition.test(state)) return state;
        }
        throw new AssertionError("page data never came: " + state());
    }

    private static String text(JsonObject state, String key) {
        // A missing key or a JSON null gives null, so equals checks on the result stay
        // null-tolerant.
        return state.has(key) && !state.get(key).isJsonNull() ? state.get(key).getAsString() : null;
    }

    private static AlertDialog dialog() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) return (AlertDialog) dialog;
        }
        throw new AssertionError("no dialog");
    }

    private static void dismissDialogs() {
        // Dismisses only the latest dialog. reset then empties the shadow's list of shown dialogs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) dialog.dismiss();
        ShadowDialog.reset();
        ShadowLooper.idleMainLooper();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The address a web-contents start carries: the in-app browser's extra or the browser's data. */
    private static String urlOf(Intent intent) {
        // The "url" extra is preferred when present. Otherwise the intent's data string is
        // returned.
        return intent.getStringExtra("url") != null ? intent.getStringExtra("url") : intent.getDataString();
    }

}
