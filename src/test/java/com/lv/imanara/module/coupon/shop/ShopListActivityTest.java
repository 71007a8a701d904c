/*
 * End-to-end Robolectric tests for the shop screens, run against stub servers. A benefit's page
 * opens its shop list, and a row opens the shop page; that page receives its data, reports a view
 * count and a location to the stub, shares, and opens the map. The search chains keyword,
 * prefecture and municipality input screens, each handing its result back. Favourites are added
 * and removed through confirmation dialogs. Because the looper is paused, helpers idle the main
 * looper themselves, and each next screen is built by hand from the intent the previous one tried
 * to start.
 */
package com.lv.imanara.module.coupon.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.dortalor.R;
import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.logic.MessageForWebView;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.module.benefits.BenefitsDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubServers;
import stubs.mabaas.MaBaasServer;

/** Shops: a benefit's shops, the shop page, the search, the map and the favourites. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShopListActivityTest {
    /**
     * Used for granting permissions, reading and writing local storage, and as the second place
     * nextStarted looks for launched intents.
     */
    private Application app;

    @Before
    public void setUp() {
        // The servers are started first and then reset, so each test begins from the stub's reset
        // state whatever earlier tests recorded.
        StubServers.startAll();
        StubServers.reset();
        app = RuntimeEnvironment.getApplication();
        // The user stands at the main shop (S001, Tokyo).
        User.getInstance().setCurrentLocation(new LVLocation(35.6812, 139.7671));
    }

    /**
     * Polls every 50 ms for up to 20 seconds, idling the paused main looper on each pass so posted
     * callbacks run. Real sleeps give work on other threads time to finish. On timeout it returns
     * quietly, and the caller's next assertion reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
        }
    }

    private Intent nextStarted(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The lambda cannot assign a local, so it writes into a one-slot array. The activity is
        // checked before the application because a launch may go through either context, and
        // reading an intent removes it from that shadow's queue.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Fails here, after the full wait, if neither context started anything.
        assertNotNull(next[0]);
        return next[0];
    }

    /** A tap on a link of the screen's page: the WebView hands the address to its client. */
    private static void tapLink(MACommonResourceHtmlActivity screen, String url) {
        WebView view = screen.findViewById(R.id.topWebView);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        // Runs whatever the command posted before the caller looks for a started intent or a
        // dialog.
        ShadowLooper.idleMainLooper();
    }

    /** What the page was last sent, once its script reports ready. */
    private static String sentToPage(MACommonResourceHtmlActivity screen) {
        // Reporting ready lets the screen send what it held back, and the last loadUrl argument is
        // then the latest javascript: message.
        screen.onJsReady();
        ShadowLooper.idleMainLooper();
        return shadowOf((WebView) screen.findViewById(R.id.topWebView)).getLastLoadedUrl();
    }

    /** The messages waiting for the page's script to report ready, in order. */
    private static List<String> queued(MACommonResourceHtmlActivity screen) throws Exception {
        // The field is declared on the base class, so it is looked up there even when the screen
        // is a subclass. Reading it without calling onJsReady shows the messages still waiting.
        Field queue = MACommonResourceHtmlActivity.class.getDeclaredField("messageQueue");
        queue.setAccessible(true);
        List<String> messages = new ArrayList<>();
        for (Object m : (List<?>) queue.get(screen)) messages.add(((MessageForWebView) m).message);
        return messages;
    }

    /** Each row's shop name and distance, as the list shows them. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each index, so no
            // recycled view leaks an earlier row's text.
            View row = list.getAdapter().getView(i, null, list);
            // Joins name and distance with one space, as in "本店 0m", so tests can compare whole
            // rows or match a pattern.
            rows.add(((TextView) row.findViewById(R.id.shop_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.distance)).getText());
        }
        return rows;
    }

    private static AlertDialog dialog() throws InterruptedException {
        // Waits for a showing dialog, so a second call after a button press returns the follow-up
        // dialog rather than nothing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the platform id of the text view holding the dialog's message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void benefitsShopsAreListedAndAShopsPageGetsItsDataViewCountAndLocation() throws Exception {
        BenefitData benefit = new BenefitData();
        benefit.benefitId = "BF002";
        benefit.benefitType = "1";
        benefit.benefitTitle = "冬のグルメフェア";
        // The flag value "1" is set on the selected benefit that the detail screen reads when its
        // link asks for the benefit's shop list.
        benefit.flgShopAttach = "1";
        User.getInstance().setSelectedBenefitData(app, benefit);
        BenefitsDetailActivity detail = Robolectric.buildActivity(BenefitsDetailActivity.class).setup().get();
        tapLink(detail, "maapp://command?logic=Logic&method=transShopListWithSelectedBenefit");
        Intent listIntent = nextStarted(detail);
        assertEquals(ShopListActivity.class.getName(), listIntent.getComponent().getClassName());
        // The list screen gets the benefit only through this extra, which is why the favourites
        // test can build it directly with the same key.
        assertEquals("BF002", listIntent.getStringExtra(ShopListActivity.EXTRA_KEY_BENEFIT_ID));

        ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, listIntent).setup().get();
        ListView shops = list.findViewById(R.id.favorite_list);
        // The list becomes visible only once its shops have loaded, so visibility serves as the
        // readiness signal.
        waitFor(() -> shops.getVisibility() == View.VISIBLE);
        assertEquals(2, shops.getAdapter().getCount());
        assertEquals("本店", ((TextView) shops.getAdapter().getView(0, null, shops).findViewById(R.id.shop_name)).getText().toString());
        assertEquals("駅前店", ((TextView) shops.getAdapter().getView(1, null, shops).findViewById(R.id.shop_name)).getText().toString());

        // Permission and an enabled GPS provider are set before the shop page is built, so the
        // page can take the simulated fix below.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shops.performItemClick(shops.getAdapter().getView(0, null, shops), 0, 0);
        Intent shopIntent = nextStarted(list);
        assertEquals(ShopDetailHtmlActivity.class.getName(), shopIntent.getComponent().getClassName());
        ShopDetailHtmlActivity shop = Robolectric.buildActivity(ShopDetailHtmlActivity.class, shopIntent).setup().get();
        // The device's position service gives its fix (the host plays the GPS).
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix is about 0.0001 degrees from the user's stored position. The page still shows
        // "0m", while the stub records these exact fix values.
        fix.setLatitude(35.6813);
        fix.setLongitude(139.7672);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) shop.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        String sent = sentToPage(shop);
        assertTrue(sent, sent.startsWith("javascript:updateAsync.setData({\"shop_entity\":"));
        assertTrue(sent, sent.contains("\"shop_name\":\"本店\"") && sent.contains("\"distance\":\"0m\"")
                && sent.contains("\"coupon_id\":\"SC001\""));
        // The view count and the location report reach the stub asynchronously, so both are
        // awaited before either is asserted.
        waitFor(() -> MaBaasServer.shopCouponViewCount("SC001") == 1 && !MaBaasServer.shopDetailLocations().isEmpty());
        assertEquals(1, MaBaasServer.shopCouponViewCount("SC001"));
        // Each recorded location is shop id, latitude and longitude, in that order.
        assertEquals(List.of("S001", "35.6813", "139.7672"), List.of(MaBaasServer.shopDetailLocations().get(0)));

        // Share: the toolbar's item, shown with the share module's setting, opens the chooser.
        MenuItem shareItem = ((Toolbar) shop.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_share);
        // Visible because the default module settings include share. The next test removes share
        // and expects the item hidden.
        assertTrue(shareItem.isVisible());
        shadowOf(shop).clickMenuItem(R.id.action_share);
        Intent chooser = nextStarted(shop);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the shop name, address and phone number, one per line.
        assertTrue(shared, shared.startsWith("本店\n東京都千代田区丸の内1-1\n03-0000-0001"));

        tapLink(shop, "maapp://command?logic=Logic&method=transShopMap");
        Intent mapIntent = nextStarted(shop);
        assertEquals(ShopMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        ShopMapActivity map = Robolectric.buildActivity(ShopMapActivity.class, mapIntent).setup().get();
        // The map's messages are read from the queue without reporting ready, joined so a single
        // check covers them all.
        String mapped = String.join("\n", queued(map));
        // Only the shop that was open goes to the map, so the benefit's other shop must not
        // appear, and the current location is sent as a separate message.
        assertTrue(mapped, mapped.contains("{\"map_shops\":[{") && mapped.contains("\"shop_name\":\"本店\"")
                && !mapped.contains("駅前店") && mapped.contains("{\"current_location\":{"));
    }

    @Test
    public void withoutAShareModuleTheShopPageOpenedByIdHidesShare() throws Exception {
        // The original settings are kept as text so the finally block can restore them exactly.
        String original = LocalStorage.readFile(app, ModuleSettingManager.FILE_NAME);
        JSONObject settings = new JSONObject(original);
        settings.getJSONObject("modules").remove("share");
        try {
            LocalStorage.writeBinaryFile(app, settings.toString().getBytes(StandardCharsets.UTF_8), ModuleSettingManager.FILE_NAME);
            // init rereads the rewritten file, so the settings now lack share before any screen is
            // built.
            ModuleSettingManager.getInstance().init(app);
            MACommonResourceHtmlActivity host = Robolectric.buildActivity(BenefitsDetailActivity.class).setup().get();
            // Any MACommonResourceHtmlActivity can host the command, and the shop id comes from
            // the query parameter.
            tapLink(host, "maapp://command?logic=Logic&method=transShopDetail&PARAM_KEY_SHOP_ID=S003");
            ShopDetailHtmlActivity shop = Robolectric.buildActivity(ShopDetailHtmlActivity.class, nextStarted(host)).setup().get();
            assertTrue(sentToPage(shop).contains("\"shop_name\":\"梅田店\""));
            assertFalse(((Toolbar) shop.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_share).isVisible());
        } finally {
            // Restoring and reinitialising matters because the manager is a shared instance, and
            // later tests expect share to be present.
            LocalStorage.writeBinaryFile(app, original.getBytes(StandardCharsets.UTF_8), ModuleSettingManager.FILE_NAME);
            ModuleSettingManager.getInstance().init(app);
        }
    }

    @Test
    public void keywordSearchAndPrefectureThenMunicipalitySearchListTheirShopsWithTheirLabels() throws Exception {
        MACommonResourceHtmlActivity host = Robolectric.buildActivity(BenefitsDetailActivity.class).setup().get();
        // An empty parameter map opens the search screen with no conditions set.
        new Logic(host).transMap(new HashMap<>());
        Intent mapIntent = nextStarted(host);
        CouponMainActivity search = Robolectric.buildActivity(CouponMainActivity.class, mapIntent).setup().get();
        TextView label = search.findViewById(R.id.search_condition_status_label);
        ListView results = search.findViewById(R.id.search_result_list);
        waitFor(() -> results.getVisibility() == View.VISIBLE);
        // With no conditions the label reads 条件なし, and all five stub shops are listed.
        assertEquals("条件なし", label.getText().toString());
        assertEquals(5, results.getAdapter().getCount());

        // The keyword: its own input screen, whose result comes back to the search.
        search.findViewById(R.id.search_condition_keyword_input_edittext).performClick();
        Intent keywordIntent = nextStarted(search);
        ShopSearchKeywordInputActivity keyword = Robolectric.buildActivity(ShopSearchKeywordInputActivity.class, keywordIntent).setup().get();
        ((EditText) keyword.findViewById(R.id.search_condition_keyword_input_edittext)).setText(" 駅前 ");
        keyword.findViewById(R.id.search_condition_search_button).performClick();
        assertTrue(keyword.isFinishing());
        // Robolectric does not deliver results between hand-built activities, so the keyword
        // screen's result is passed to the search screen here.
        shadowOf(search).receiveResult(keywordIntent, shadowOf(keyword).getResultCode(), shadowOf(keyword).getResultIntent());
        ((CompoundButton) search.findViewById(R.id.search_condition_coupon_only_switch)).setChecked(true);
        // The label updates as soon as a condition changes, joining the keyword and the
        // coupon-only flag with a space before any search runs.
        assertEquals("条件：駅前 クーポンあり", label.getText().toString());
        search.findViewById(R.id.search_condition_search_button).performClick();
        // The count is awaited too, because the list may still show the earlier five rows while
        // the new search loads.
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 1);
        List<String> found = rows(results);
        assertEquals(1, found.size());
        // Shops at one kilometre or more show their distance with one decimal in km.
        assertTrue(found.toString(), found.get(0).matches("駅前店 \\d\\.\\dkm"));

        // The place: a prefecture from the list, then its municipality typed in.
        search.findViewById(R.id.search_condition_all_clear_button).performClick();
        search.findViewById(R.id.search_condition_prefecture_municipality_input_edittext).performClick();
        Intent prefectureIntent = nextStarted(search);
        ShopSearchPrefectureInputActivity prefecture = Robolectric.buildActivity(ShopSearchPrefectureInputActivity.class, prefectureIntent).setup().get();
        ListView prefectures = prefecture.findViewById(R.id.category_list);
        // Index 12 of the prefecture list is 東京都.
        assertEquals("東京都", prefectures.getAdapter().getItem(12));
        prefectures.performItemClick(prefectures.getAdapter().getView(12, null, prefectures), 12, 12);
        Intent municipalityIntent = nextStarted(prefecture);
        ShopSearchMunicipalityInputActivity municipality = Robolectric.buildActivity(ShopSearchMunicipalityInputActivity.class, municipalityIntent).setup().get();
        assertEquals("東京都", ((TextView) municipality.findViewById(R.id.search_condition_status_label)).getText().toString());
        ((EditText) municipality.findViewById(R.id.search_condition_prefecture_municipality_input_edittext)).setText("千代田区");
        municipality.findViewById(R.id.search_condition_search_button).performClick();
        // The municipality result goes to the prefecture screen, which then finishes and forwards
        // the combined prefecture and municipality back to the search.
        shadowOf(prefecture).receiveResult(municipalityIntent, shadowOf(municipality).getResultCode(), shadowOf(municipality).getResultIntent());
        assertTrue(prefecture.isFinishing());
        shadowOf(search).receiveResult(prefectureIntent, shadowOf(prefecture).getResultCode(), shadowOf(prefecture).getResultIntent());
        assertEquals("条件：東京都千代田区", label.getText().toString());
        // The input field shows prefecture and municipality joined with no separator.
        assertEquals("東京都千代田区", ((TextView) search.findViewById(R.id.search_condition_prefecture_municipality_input_edittext)).getText().toString());
        search.findViewById(R.id.search_condition_search_button).performClick();
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 1);
        // Only the shop in 千代田区 matches, at the user's own position, so it shows 0m.
        assertEquals(List.of("本店 0m"), rows(results));
    }

    @Test
    public void favouriteAddedFromTheShopPageIsListedMappedAndRemoved() throws Exception {
        // Built straight from an intent carrying the benefit id, skipping the benefit page.
        ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class,
                new Intent(app, ShopListActivity.class).putExtra(ShopListActivity.EXTRA_KEY_BENEFIT_ID, "BF002")).setup().get();
        ListView shops = list.findViewById(R.id.favorite_list);
        waitFor(() -> shops.getVisibility() == View.VISIBLE);
        // Row 1 is 駅前店, the shop with id S002 added to favourites below.
        shops.performItemClick(shops.getAdapter().getView(1, null, shops), 1, 1);
        ShopDetailHtmlActivity shop = Robolectric.buildActivity(ShopDetailHtmlActivity.class, nextStarted(list)).setup().get();

        tapLink(shop, "maapp://command?logic=Logic&method=addFavorite&PARAM_KEY_SHOP_ID=S002");
        AlertDialog confirm = dialog();
        assertEquals("この店舗をお気に入りに登録しますか？", message(confirm));
        // Confirming stores the favourite and opens a second dialog announcing it.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("お気に入りに登録しました。", message(dialog()));
        assertTrue(User.getInstance().isFavoriteIn(app, "S002"));

        // transFavorite takes no parameters here and is called on the shop page as the screen that
        // starts the favourites list.
        new Logic(shop).transFavorite(new HashMap<>());
        Intent favouritesIntent = nextStarted(shop);
        assertEquals(FavoriteShopListActivity.class.getName(), favouritesIntent.getComponent().getClassName());
        FavoriteShopListActivity favourites = Robolectric.buildActivity(FavoriteShopListActivity.class, favouritesIntent).setup().get();
        ListView favouriteRows = favourites.findViewById(R.id.favorite_list);
        // Visible right after creation, with no wait, unlike the shop list loaded from the server.
        assertEquals(View.VISIBLE, favouriteRows.getVisibility());
        List<String> listed = rows(favouriteRows);
        assertEquals(1, listed.size());
        assertTrue(listed.toString(), listed.get(0).matches("駅前店 \\d\\.\\dkm"));

        // Removal is also driven from the shop page, so the favourites screen built earlier still
        // shows the old list.
        tapLink(shop, "maapp://command?logic=Logic&method=delFavorite&PARAM_KEY_SHOP_ID=S002");
        AlertDialog remove = dialog();
        assertEquals("この店舗をお気に入りから削除しますか？", message(remove));
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A fresh favourites screen is built from the same intent to read the list after the
        // removal.
        favourites = Robolectric.buildActivity(FavoriteShopListActivity.class, favouritesIntent).setup().get();
        // With no favourites left the list is hidden and the second layout is shown in its place.
        assertEquals(View.GONE, favourites.findViewById(R.id.favorite_list).getVisibility());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.favorite_layout2).getVisibility());
    }
}
