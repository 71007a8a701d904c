/*
 * Robolectric tests for the coupon screen and the screens around it, run against StubServers. They
 * cover tabs and cards built from the server's categories, downloading and using coupons through
 * the detail dialog and the code reader, the favourite and my-coupon screens, pull to refresh and
 * paging, and opening a coupon from the top screen, a link or a push. The public static helpers
 * are shared with the code reader tests. signIn comes first; open or controller builds the screen
 * and waits for its first load. recycler, cards and card reach a tab's list, and tapCard, alert
 * and waitFor poll the paused main looper until the expected dialog shows. Because the looper is
 * paused and answers can arrive later, steps that await a response go through waitFor or idle
 * rather than asserting at once.
 */
package com.lv.imanara.module.coupon.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.provider.AuthCallback;
import com.auth0.android.result.Credentials;
import com.dortalor.R;
import com.elvorio.opapp.auth0.Auth0Util;
import com.elvorio.opapp.auth0.SignInBrowser;
import com.elvorio.opapp.coupon.FavoriteCouponActivity;
import com.elvorio.opapp.dialog.NeedMemberRegisterDialog;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;
import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAApplication;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.module.data.PushPayload;
import com.lv.imanara.module.basic.OpeningActivity;
import com.lv.imanara.module.basic.TermsOfUseActivity;
import com.lv.imanara.module.codereader.BarcodeCaptureActivity;
import com.lv.imanara.module.coupon.shop.MyCouponActivity;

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

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.StubServers;
import stubs.auth0.SignInServer;
import stubs.mabaas.MaBaasServer;

/** The coupon screen: category tabs, cards, the detail with download and use, links to a coupon. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CommonCouponActivityTest {
    /**
     * The user id that use counts are looked up under after signIn("member") has run.
     */
    private static final String MEMBER = "auth0|member";
    private Application app;

    @Before
    public void setUp() {
        // Every test starts from started and reset StubServers and a reset sign-in server. Counts
        // asserted below, such as exactly one use after one exchange, rely on this.
        StubServers.startAll();
        StubServers.reset();
        SignInServer.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Android creates the manifest's providers at the start; Robolectric leaves them to the host
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dortalor.com.squareup.picasso");
    }

    @Test
    public void tabsAndCardsComeFromTheServersCategories() throws Exception {
        signIn("member");
        CommonCouponActivity screen = open(new Intent());

        assertEquals(List.of("すべて", "おすすめ", "グルメ", "ファッション"), tabs(screen));
        // sorted by type: the first-download coupon (type 3) before the common one
        assertEquals(List.of("アプリ初回ダウンロード特典", "駐車場2時間無料"), cards(screen, 0));
        // the member's own coupon among the common ones; the inactive one shows its inactive title
        assertEquals(List.of("会員様限定 ポイント2倍", "お買い物10%OFF", "ドリンク1杯無料", "先着1名様 500円引き"), cards(screen, 1));
        assertTrue(cards(screen, 2).contains("近日公開"));
        // A signed-in member gets no register dialog fragment over the list.
        assertFalse(hasRegisterDialog(screen));
    }

    @Test
    public void aGuestSeesTheRegisterDialogOverTheList() throws Exception {
        // No signIn here, so the screen opens as a guest. The register dialog fragment is added,
        // the tabs still load, and the member-only coupon is missing from its tab.
        CommonCouponActivity screen = open(new Intent());

        assertTrue(hasRegisterDialog(screen));
        assertEquals(List.of("すべて", "おすすめ", "グルメ", "ファッション"), tabs(screen));
        assertFalse(cards(screen, 1).contains("会員様限定 ポイント2倍"));
    }

    @Test
    public void couponsWithoutACategoryIdShowOnTheDefaultTabAlone() throws Exception {
        // this member's two coupons have an empty and no category id
        signIn("nocard");
        CommonCouponActivity screen = open(new Intent());

        assertEquals(List.of("すべて", "おすすめ", "グルメ", "ファッション"), tabs(screen));
        List<String> cards = cards(screen, 0);
        // Uses containsAll rather than equality because the default tab may hold other coupons as
        // well. The titles found are passed as the failure message.
        assertTrue(cards.toString(), cards.containsAll(List.of("駐輪場1日無料", "ベビーカー無料貸出", "駐車場2時間無料")));
    }

    @Test
    public void onlyThePagesShownAreToldOfUpdates() throws Exception {
        signIn("member");
        CommonCouponActivity screen = open(new Intent());
        // every tab opened in turn: the pager takes down the pages it no longer holds
        for (int page = 0; page < tabs(screen).size(); page++) recycler(screen, page);

        // Counts the list fragments the fragment manager still holds after every tab has been
        // visited. That count must equal the number of listeners registered on the screen, so a
        // page the pager removed must also have left the listener list.
        long shown = screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CommonCouponListFragment).count();
        // The listener list is private and is read by reflection.
        Field listeners = CommonCouponActivity.class.getDeclaredField("mCouponsUpdatedListeners");
        listeners.setAccessible(true);
        assertEquals(shown, ((List<?>) listeners.get(screen)).size());
    }

    @Test
    public void aCouponDownloadedThenUsedStaysInUseAfterARestart() throws Exception {
        signIn("member");
        // The controller is kept, not just the activity, so the screen can later be taken through
        // pause, stop and destroy before it is reopened.
        ActivityController<CommonCouponActivity> controller = controller(new Intent());
        CommonCouponActivity screen = controller.get();

        Dialog detail = tapCard(screen, 1, "お買い物10%OFF");
        // Opening the detail makes the server count one view of C001. waitFor is used because the
        // count may arrive after the dialog shows.
        waitFor(() -> MaBaasServer.couponViewCount("C001") == 1);
        click(detail, R.id.button_download);
        AlertDialog ok = alert();
        assertEquals(literal("common_coupon_download_result_ok"), message(ok));
        ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the download is confirmed, the detail closes and the coupon is stored as exactly
        // one local database row.
        idle();
        assertFalse(detail.isShowing());
        assertEquals(1, dbRows("C001"));

        detail = tapCard(screen, 1, "お買い物10%OFF");
        // A downloaded coupon's detail hides the download button.
        assertEquals(View.GONE, detail.findViewById(R.id.button_download).getVisibility());
        click(detail, R.id.button_exchange);
        // The use button starts the barcode reader for a result. Instead of running the reader,
        // the test answers the request directly with the shop's code.
        Intent reader = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BarcodeCaptureActivity.class.getName(), reader.getComponent().getClassName());
        // the reader hands back the shop's code
        shadowOf(screen).receiveResult(reader, Activity.RESULT_OK, new Intent().putExtra("CODE_READER_RESULT", "SHOP-0001"));
        AlertDialog confirm = alert();
        assertEquals(literal("common_coupon_exchange_confirmation_text"), message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog done = alertOtherThan(confirm);
        assertEquals(literal("common_coupon_exchange_result_ok"), message(done));
        assertEquals("SHOP-0001", screen.getQrCodeString());
        assertEquals(1, MaBaasServer.couponUseCount(MEMBER, "C001"));

        // The screen is destroyed and opened fresh, so the used state has to come back from stored
        // data. The card's close date then starts with the used-at label, and the detail shows the
        // in-use image with only the back button.
        controller.pause().stop().destroy();
        CommonCouponActivity again = open(new Intent());
        View card = card(again, 1, "お買い物10%OFF");
        assertTrue(((TextView) card.findViewById(R.id.close_date)).getText().toString().startsWith("利用日時"));
        detail = tapCard(again, 1, "お買い物10%OFF");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.exchange_in_use_imageView).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.button_exchange).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.button_back).getVisibility());
    }

    @Test
    public void aCouponWithoutEndIsUsableAgainOnceTheHalfHourInUseIsOver() throws Exception {
        signIn("member");
        CommonCouponActivity screen = open(new Intent());
        String dessert = "デザート100円引き（何度でも）";
        click(tapCard(screen, 2, dessert), R.id.button_download);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The use helper taps the card and the use button, answers the reader with SHOP-0001 and
        // confirms. It also asserts the confirmation text along the way.
        assertEquals(literal("common_coupon_exchange_result_ok"), message(use(screen, 2, dessert)));

        Dialog detail = tapCard(screen, 2, dessert);
        // Right after a use the coupon is in use, so its use button is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.button_exchange).getVisibility());
        detail.dismiss();
        // half an hour passes (the app reads the wall clock, which the host cannot move): the use
        // time it stored moves back by 31 minutes
        SharedPreferencesUtil.setLong("coupon_used_time_C004", PreferencesManager.getCouponUsedTime("C004") - 31 * 60_000L);

        detail = tapCard(screen, 2, dessert);
        // Once the period is over, the in-use image is INVISIBLE rather than GONE and a second use
        // succeeds, bringing the server's count for C004 to 2.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.exchange_in_use_imageView).getVisibility());
        AlertDialog again = use(screen, 2, dessert);
        assertEquals(literal("common_coupon_exchange_result_ok"), message(again));
        assertEquals(2, MaBaasServer.couponUseCount(MEMBER, "C004"));
    }

    /** Taps the card, the use button, reads the shop's QR and confirms; the answer's dialog. */
    public static AlertDialog use(CommonCouponActivity screen, int page, String title) throws InterruptedException {
        return use(screen, tapCard(screen, page, title));
    }

    /** The detail's use button on any coupon screen, the shop's QR read and the confirmation answered. */
    public static AlertDialog use(Activity screen, Dialog detail) throws InterruptedException {
        // Takes any Activity, so the favourite and my-coupon screens can use it too. The started
        // reader is taken off the queue and answered with RESULT_OK and SHOP-0001 without building
        // it. alertOtherThan(confirm) skips the confirmation, which may still be the latest
        // dialog, until the answer's alert shows.
        click(detail, R.id.button_exchange);
        Intent reader = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(reader, Activity.RESULT_OK, new Intent().putExtra("CODE_READER_RESULT", "SHOP-0001"));
        AlertDialog confirm = alert();
        assertEquals(literal("common_coupon_exchange_confirmation_text"), message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return alertOtherThan(confirm);
    }

    @Test
    public void aRefusedExchangeShowsItsReasonAndAMissingCodeIsAsked() throws Exception {
        signIn("member");
        CommonCouponActivity screen = open(new Intent());
        Dialog detail = tapCard(screen, 1, "ドリンク1杯無料");
        click(detail, R.id.button_download);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Three answers in turn. An empty code gets a fixed message rather than a literal, 9999
        // gets the ecc102 literal and records no use, and 1234 succeeds and records exactly one
        // use.
        assertEquals("利用番号が入力されていません", message(useWithCode(screen, "ドリンク1杯無料", "")));
        assertEquals(literal("common_coupon_connect_ng_ecc102"), message(useWithCode(screen, "ドリンク1杯無料", "9999")));
        assertEquals(0, MaBaasServer.couponUseCount(MEMBER, "C002"));
        assertEquals(literal("common_coupon_exchange_result_ok"), message(useWithCode(screen, "ドリンク1杯無料", "1234")));
        assertEquals(1, MaBaasServer.couponUseCount(MEMBER, "C002"));
    }

    /** Taps the card, the use button, reads the shop's QR and answers the confirmation with a code. */
    public static AlertDialog useWithCode(CommonCouponActivity screen, String title, String code) throws InterruptedException {
        // Always taps a card on tab 1. The confirmation for this coupon contains an edit text,
        // found by walking its view tree, and the answer depends on the text typed there.
        Dialog detail = tapCard(screen, 1, title);
        click(detail, R.id.button_exchange);
        Intent reader = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(reader, Activity.RESULT_OK, new Intent().putExtra("CODE_READER_RESULT", "SHOP-0001"));
        AlertDialog confirm = alert();
        EditText field = findEditText(confirm.getWindow().getDecorView());
        assertNotNull("exchange type 2 asks for the code", field);
        field.setText(code);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return alertOtherThan(confirm);
    }

    @Test
    public void theFavoriteScreenShowsTheDownloadedCouponsFromTheDatabase() throws Exception {
        signIn("member");
        CommonCouponActivity screen = open(new Intent());
        click(tapCard(screen, 1, "お買い物10%OFF"), R.id.button_download);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        HashMap<String, String> params = new HashMap<>();
        // transFavoriteCoupon only starts the favourite screen. The test takes that intent, builds
        // the activity itself, waits for the repository to hold coupons and then idles so the tab
        // and grid reflect them.
        new Logic(screen).transFavoriteCoupon(params);
        Intent started = shadowOf(screen).getNextStartedActivity();
        FavoriteCouponActivity favorite = Robolectric.buildActivity(FavoriteCouponActivity.class, started).setup().get();
        waitFor(() -> CommonCouponRepository.getInstance().getCommonCouponList().size() > 0);
        idle();
        // Only the one downloaded coupon appears, under a single tab.
        assertEquals(List.of("取得済み"), tabs(favorite));
        assertEquals(List.of("お買い物10%OFF"), cards(favorite, 0));

        // the same coupons on the my-coupon screen, a tap opening the detail
        new Logic(favorite).transMyCoupon(new HashMap<>());
        // The my-coupon screen is reached the same way, from the intent the favourite screen
        // started.
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class, shadowOf(favorite).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView list = mine.findViewById(R.id.recycler);
        // Laying the list out tall binds every row, so its child count equals its item count.
        layoutTall(list);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        assertEquals("お買い物10%OFF", text(waitForDialog(), R.id.dialog_common_coupon_title));
    }

    @Test
    public void aCouponUsedFromMyCouponsTakesTheReadersCode() throws Exception {
        signIn("member");
        CommonCouponActivity screen = open(new Intent());
        // Two coupons from different tabs, given as page and title pairs, are downloaded so the
        // my-coupon list holds both.
        for (String[] coupon : new String[][] {{"1", "お買い物10%OFF"}, {"2", "デザート100円引き（何度でも）"}}) {
            click(tapCard(screen, Integer.parseInt(coupon[0]), coupon[1]), R.id.button_download);
            alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        new Logic(screen).transMyCoupon(new HashMap<>());
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        idle();

        // The latest dialog before the tap is noted, so the wait below finds the new detail and
        // not an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        card((RecyclerView) mine.findViewById(R.id.recycler), "お買い物10%OFF").performClick();
        assertEquals("クーポンを利用しました。", message(use(mine, waitForDialogOtherThan(before))));
        assertEquals(1, MaBaasServer.couponUseCount(MEMBER, "C001"));
        // Only the tapped coupon C001 records a use; C004, also downloaded, stays at zero.
        assertEquals(0, MaBaasServer.couponUseCount(MEMBER, "C004"));
    }

    @Test
    public void aCouponUsedOnTheFavoriteScreenAfterItsRefreshUpdatesItsList() throws Exception {
        signIn("member");
        CommonCouponActivity screen = open(new Intent());
        click(tapCard(screen, 1, "お買い物10%OFF"), R.id.button_download);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        new Logic(screen).transFavoriteCoupon(new HashMap<>());
        FavoriteCouponActivity favorite;
        // the server answers the screen's refresh once its first page is shown, as over a network
        synchronized (MaBaasServer.class) {
            favorite = Robolectric.buildActivity(FavoriteCouponActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        }
        waitFor(() -> CommonCouponRepository.getInstance().getCommonCouponList().size() > 0);
        idle();

        // FavoriteCouponActivity is accepted where a CommonCouponActivity is expected, so the same
        // tab and card lookups work on it.
        AlertDialog done = use(favorite, 0, "お買い物10%OFF");
        assertEquals("クーポンを利用しました。", message(done));
        // The answer is dismissed and the looper idled so the list can update; the card then shows
        // the used-at label.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(((TextView) card(favorite, 0, "お買い物10%OFF").findViewById(R.id.close_date)).getText().toString().startsWith("利用日時"));
        assertEquals(1, MaBaasServer.couponUseCount(MEMBER, "C001"));
    }

    @Test
    public void aCouponFromTheTopScreenOpensAndItsLinkOpensThePage() throws Exception {
        signIn("member");
        // A coupon shaped as the top screen passes it, carried in the intent extra; the screen
        // opens its detail without a tap.
        CommonCoupon fromTop = new CommonCoupon();
        fromTop.commonCouponId = "C006";
        fromTop.couponType = "1";
        fromTop.categoryId = "0";
        fromTop.commonCouponManageTitle = "駐車場";
        fromTop.commonCouponTitle = "駐車場2時間無料";
        fromTop.url = "http://127.0.0.1:18084/shops.html";
        fromTop.active = "1";
        CommonCouponActivity screen = open(new Intent().putExtra(CommonCouponActivity.KEY_FROM_TOP_ACTIVITY_COUPON_CLICK, fromTop));

        Dialog detail = waitForDialog();
        assertEquals("駐車場2時間無料", text(detail, R.id.dialog_common_coupon_title));
        // The link starts another activity with the coupon's url, accepted either as a url extra
        // or as the intent's data, and the detail closes.
        detail.findViewById(R.id.common_coupon_url).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertTrue(fromTop.url.equals(page.getStringExtra("url")) || fromTop.url.equals(page.getDataString()));
        assertFalse(detail.isShowing());
    }

    @Test
    public void pullingToRefreshShowsTheLastSheetTakenByAnotherMember() throws Exception {
        signIn("member");
        CommonCouponActivity screen = open(new Intent());
        String sheet = "先着1名様 500円引き";
        // Before the other member's download, the count text is not the sold-out literal.
        assertFalse(literal("common_coupon_sold_out").equals(downloadCount(screen, sheet)));
        // another member takes the only sheet on their phone
        HttpURLConnection other = (HttpURLConnection) new URL("http://127.0.0.1:18080/api/v1/coupons/download"
                + "?common_coupon_id=C003&coupon_type=1&user_id=auth0%7Cother").openConnection();
        other.setRequestMethod("POST");
        assertEquals(200, other.getResponseCode());

        // The list's parent is its SwipeRefreshLayout. No swipe gesture is simulated: refreshing
        // is switched on, and the private listener is fetched by reflection and called the way the
        // layout would call it on a pull.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) recycler(screen, 1).getParent();
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Waits until refreshing is switched off again; after that reload, the sheet shows sold
        // out.
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(literal("common_coupon_sold_out"), downloadCount(screen, sheet));
    }

    /**
     * The download count text of the card with the given title on tab 1.
     */
    private static String downloadCount(CommonCouponActivity screen, String title) throws InterruptedException {
        return ((TextView) card(screen, 1, title).findViewById(R.id.download_count)).getText().toString();
    }

    @Test
    public void loadingMoreAddsTheNextPageWithoutRepeats() throws Exception {
        signIn("member");
        CommonCouponActivity screen = open(new Intent());
        // Tab 3 first shows 10 cards.
        assertEquals(10, cards(screen, 3).size());

        // the list laid out to its end asks for more
        RecyclerView list = recycler(screen, 3);
        // The layout is repeated on each poll because the next page arrives later. The adapter is
        // expected to grow from 10 to 12 items.
        waitFor(() -> {
            layoutTall(list);
            return list.getAdapter().getItemCount() == 12;
        });
        List<String> titles = cards(screen, 3);
        assertEquals(12, titles.size());
        // 12 titles and 12 distinct titles mean no card repeats. The repository cache is also
        // checked for duplicates as judged by CommonCoupon's equals.
        assertEquals(12, new HashSet<>(titles).size());
        assertTrue(titles.contains("ファッション 5%OFF 12"));
        List<CommonCoupon> cache = CommonCouponRepository.getInstance().getCommonCouponList();
        assertEquals(new HashSet<>(cache).size(), cache.size());
    }

    @Test
    public void aLinkToACouponOpensItsDetail() throws Exception {
        // a coupon beyond the first page of its category, so it is fetched by its id
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dortalor://open?common_coupon=C1-12"));
        // launchedAs signs in and starts the opening screen with this view intent. The detail for
        // C1-12 must then open, and the server must count one view of it.
        launchedAs(link);
        Dialog detail = waitForDialog();
        assertEquals("ファッション 5%OFF 12", text(detail, R.id.dialog_common_coupon_title));
        waitFor(() -> MaBaasServer.couponViewCount("C1-12") == 1);
    }

    @Test
    public void aPushOpensTheMembersOwnCoupon() throws Exception {
        // what the push service hands the app when the member taps the notification
        ((MAApplication) app).setPushPayload(new PushPayload("private_coupon:P001", "PUSH-1", "1"));
        // The app's plain launch intent is used, so only the stored push payload can lead to the
        // member's coupon.
        launchedAs(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Dialog detail = waitForDialog();
        assertEquals("会員様限定 ポイント2倍", text(detail, R.id.dialog_common_coupon_title));
    }

    /** A signed-in member starts the app this way; the coupon screen it routes to. */
    private CommonCouponActivity launchedAs(Intent launch) throws Exception {
        signIn("member");
        // Terms agreed and first launch done, so the opening screen can route straight on.
        PreferencesManager.setAgreeToTerms(true);
        PreferencesManager.setHasLaunched(true);
        Robolectric.buildActivity(OpeningActivity.class, launch).setup();
        Intent next = null;
        // Polls for up to 20 seconds, idling the main looper every 50 ms, until the opening screen
        // starts another activity. That activity must be the coupon screen, which is then built
        // with open.
        for (long end = System.currentTimeMillis() + 20_000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(CommonCouponActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    // ------------------------------------------------------------------------------------ helpers

    public static boolean hasRegisterDialog(CommonCouponActivity screen) {
        // True as soon as any fragment in the screen's fragment manager is a
        // NeedMemberRegisterDialog; fragments nested in child managers are not searched.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof NeedMemberRegisterDialog) return true;
        }
        return false;
    }

    public static ActivityController<CommonCouponActivity> controller(Intent intent) throws InterruptedException {
        // The component is set here, so callers can pass a bare intent or one routed from
        // elsewhere, including one carrying extras.
        intent.setClass(RuntimeEnvironment.getApplication(), CommonCouponActivity.class);
        ActivityController<CommonCouponActivity> controller = Robolectric.buildActivity(CommonCouponActivity.class, intent).setup();
        CommonCouponActivity screen = controller.get();
        // the first load done: the tabs rebuilt from the server's categories
        waitFor(() -> CommonCouponRepository.getInstance().getCommonCouponList().size() > 0 && tabs(screen).size() > 1);
        return controller;
    }

    public static CommonCouponActivity open(Intent intent) throws InterruptedException {
        // Returns only the activity, for tests that never need to stop or destroy it.
        return controller(intent).get();
    }

    public static List<String> tabs(CommonCouponActivity screen) {
        TabLayout tabs = screen.findViewById(R.id.tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a tab with no text into the string "null" rather than failing.
            names.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return names;
    }

    public static RecyclerView recycler(CommonCouponActivity screen, int page) throws InterruptedException {
        ViewPager pager = screen.findViewById(R.id.container);
        // The page is selected and the looper idled so the pager builds it. The fragment is then
        // taken from the adapter, with finishUpdate closing that adapter call as the pager itself
        // does, and the recycler in its view is returned.
        pager.setCurrentItem(page);
        idle();
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        pager.getAdapter().finishUpdate(pager);
        idle();
        return fragment.getView().findViewById(R.id.recycler);
    }

    public static void layoutTall(RecyclerView list) {
        // Measures and lays out exactly 1080 by 40000 pixels. That height is tall enough to bind
        // every item of these lists as a child, so child counts stand for item counts.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
    }

    /** The card titles of a tab, as the whole grid shows them. */
    public static List<String> cards(CommonCouponActivity screen, int page) throws InterruptedException {
        RecyclerView list = recycler(screen, page);
        layoutTall(list);
        List<String> titles = new ArrayList<>();
        // A list that is not VISIBLE yields no titles, even if it has children.
        if (list.getVisibility() != View.VISIBLE) return titles;
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.common_coupon_title)).getText().toString());
        }
        return titles;
    }

    public static View card(CommonCouponActivity screen, int page, String title) throws InterruptedException {
        return card(recycler(screen, page), title);
    }

    /**
     * Returns the first child whose title matches. The AssertionError names the missing title.
     */
    public static View card(RecyclerView list, String title) {
        layoutTall(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (title.equals(((TextView) card.findViewById(R.id.common_coupon_title)).getText().toString())) return card;
        }
        throw new AssertionError("no card " + title);
    }

    public static Dialog tapCard(CommonCouponActivity screen, int page, String title) throws InterruptedException {
        // The latest dialog is recorded before the click, so the wait returns only a new detail
        // dialog and not one left from an earlier tap.
        Dialog before = ShadowDialog.getLatestDialog();
        card(screen, page, title).performClick();
        return waitForDialogOtherThan(before);
    }

    public static Dialog waitForDialog() throws InterruptedException {
        return waitForDialogOtherThan(null);
    }

    public static Dialog waitForDialogOtherThan(Dialog before) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing CommonCouponDetailDialog other than before counts; with before null,
            // any showing detail dialog does. The array carries the match out because the lambda
            // cannot assign a local variable.
            if (d instanceof CommonCouponDetailDialog && d != before && d.isShowing()) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    public static AlertDialog alert() throws InterruptedException {
        return alertOtherThan(null);
    }

    public static AlertDialog alertOtherThan(Dialog before) throws InterruptedException {
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Matches the appcompat AlertDialog only, so the reader's framework input dialog never
            // matches. With before null, any showing alert does.
            if (d instanceof AlertDialog && d != before && d.isShowing()) found[0] = (AlertDialog) d;
            return found[0] != null;
        });
        return found[0];
    }

    public static String message(AlertDialog dialog) {
        // Reads the alert's message view by the platform message id.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static EditText findEditText(View view) {
        // Depth-first search of the view tree that returns the first EditText met, or null when
        // there is none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void click(Dialog dialog, int id) {
        View button = dialog.findViewById(id);
        // Fails when the view is not VISIBLE. A button hidden by the coupon's state is therefore
        // caught instead of being clicked anyway.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
    }

    public static int dbRows(String id) {
        int n = 0;
        // Counts rows with this id among all downloaded coupons in the local database; a
        // duplicated download would give more than one.
        for (CommonCoupon c : new CommonCouponDao(RuntimeEnvironment.getApplication()).selectDLCommonCouponAll()) {
            if (id.equals(c.commonCouponId)) n++;
        }
        return n;
    }

    public static String literal(String key) {
        return LiteralManager.getInstance().getStr(key);
    }

    public static void idle() throws InterruptedException {
        // Five rounds of draining the main looper with 20 ms pauses, about 100 ms in all, giving
        // work from other threads time to post back.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for up to 20 seconds, draining the main looper before each check so
        // that posted callbacks have run. When time runs out it fails with a bare "timed out".
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
        }
        throw new AssertionError("timed out");
    }

    /** Signs a user in through the Auth0 SDK, the host playing the browser; the app keeps the subject as the top screen does. */
    public static void signIn(String user) throws Exception {
        // The sign-in server is told which user the next login returns, and SignInBrowser is
        // installed on the application to perform the SDK's browser step on the host.
        SignInServer.setNextUser(user);
        Application app = RuntimeEnvironment.getApplication();
        SignInBrowser.install(app);
        // The terms screen is only created, not set up; it serves as the activity the login runs
        // from.
        TermsOfUseActivity screen = Robolectric.buildActivity(TermsOfUseActivity.class).get();
        CountDownLatch done = new CountDownLatch(1);
        String[] subject = new String[1];
        new Auth0Util(screen).login(new AuthCallback() {
            @Override public void onSuccess(Credentials credentials) {
                subject[0] = new com.auth0.android.jwt.JWT(credentials.getAccessToken()).getSubject();
                done.countDown();
            }
            @Override public void onFailure(AuthenticationException e) { }
            @Override public void onFailure(Dialog dialog) { }
        });
        // openAndReturn performs the browser round trip, after which the success callback fires;
        // the latch waits up to 30 seconds for it. The failure callbacks do nothing, so a failed
        // login shows up as the latch timing out.
        assertTrue(SignInBrowser.openAndReturn(screen));
        assertTrue(done.await(30, TimeUnit.SECONDS));
        ((MAApplication) app).setOneUID(subject[0]);
    }
}
