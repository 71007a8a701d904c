/*
 * Covers the stamp card, the stamp rally and the rally's map screen. Each is reached by a Logic
 * call on an event list host and built from the intent that call started. Their content arrives
 * from stub servers, so the tests poll until the title is filled in. The check-in test hands a
 * code reader result straight to CodeReader.onActivityResult for the card, waits for the result
 * dialog, taps its button, and rebuilds the card from the intent that tap starts, expecting one
 * stamp. The map test reads the screen's private messageQueue by reflection and checks the queued
 * shop names and positions in order.
 */
package com.lv.imanara.module.stamp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dortalor.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.logic.MessageForWebView;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.codereader.CodeReader;
import com.lv.imanara.module.coupon.shop.ShopMapActivity;
import com.lv.imanara.module.eventlist.EventListActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

import stubs.StubServers;

/** The stamp card and the stamp rally, opened from Logic, a check-in that adds a stamp, the rally's map. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StampScreensTest {
    private Application app;

    @Before
    public void setUp() {
        StubServers.startAll();
        StubServers.reset();
        app = RuntimeEnvironment.getApplication();
        PreferencesManager.setImanaraID("IM9000000001");
        // Android creates the providers that the libraries' manifests declare; the host does not.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Same polling as the push box test: 20 s of wall time, with each pass moving the paused
     * looper on by 50 ms before the value is checked.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.get();
            if (v != null) return v;
        }
        throw new AssertionError("timed out");
    }

    /** The screen that a Logic call on the current screen opens. */
    private <T extends Activity> T open(Class<T> screen, java.util.function.Consumer<Logic> call) {
        // The event list serves only as the Activity that hosts the Logic call; the screen it
        // opens is built from the intent it queued.
        EventListActivity current = Robolectric.buildActivity(EventListActivity.class).setup().get();
        call.accept(new Logic(current));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private StampCardActivity shownCard(StampCardActivity card) throws InterruptedException {
        // The title stays empty until the card from the server has been bound, so a non-empty
        // title marks the data as shown.
        return await(() -> text(card, R.id.stampcard_title).isEmpty() ? null : card);
    }

    @Test
    public void stampCardShowsTheCardFromTheServer() throws Exception {
        StampCardActivity card = shownCard(open(StampCardActivity.class, l -> l.transStampCard(new HashMap<>())));

        assertEquals("来店スタンプカード", text(card, R.id.stampcard_title));
        assertEquals("0", text(card, R.id.current_number_of_stamp_card_value));
        assertEquals("5", text(card, R.id.max_number_of_stamp_card_value));
        assertEquals("5個集めるとデザート券をプレゼント。", text(card, R.id.stamp_card_notice));
        TableLayout table = card.findViewById(R.id.stamp_images_table_layout);
        // All five stamp slots sit in the first table row.
        assertEquals(5, ((TableRow) table.getChildAt(0)).getChildCount());
    }

    @Test
    public void checkInByQrCodeAddsAStampShownOnTheCard() throws Exception {
        StampCardActivity card = shownCard(open(StampCardActivity.class, l -> l.transStampCard(new HashMap<>())));

        // The check-in button's QR reader (Logic.checkIn) hands the shop's check-in code back to the card.
        Intent read = new Intent().putExtra("CODE_READER_RESULT", "CHECKIN-S001");
        new CodeReader().onActivityResult(30000, Activity.RESULT_OK, read, card);

        // Both conditions are checked, so the dialog used is the latest one and is actually
        // showing.
        Dialog result = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        ViewGroup rows = result.findViewById(R.id.result_list_layout);
        assertEquals(true, rows.getChildCount() > 0);
        // The button starts a new card screen. It is rebuilt from that intent and waited on again,
        // because its data comes from the server afresh.
        result.findViewById(R.id.checked_in_stamp_button).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        StampCardActivity after = shownCard(Robolectric.buildActivity(StampCardActivity.class, next).setup().get());
        // The count moved from the 0 seen before the check-in to 1.
        assertEquals("1", text(after, R.id.current_number_of_stamp_card_value));
    }

    @Test
    public void stampRallyShowsItsCheckPoints() throws Exception {
        StampRallyActivity rally = open(StampRallyActivity.class, l -> l.transStampRally(new HashMap<>()));
        // The rally fills the same title view as the card, so the same wait applies.
        await(() -> text(rally, R.id.stampcard_title).isEmpty() ? null : rally);

        assertEquals("全店めぐりラリー", text(rally, R.id.stampcard_title));
        // Three check-points each add a child, which agrees with "残り 3 か所" when none has been
        // visited.
        assertEquals(3, ((ViewGroup) rally.findViewById(R.id.base_linear_stamprally)).getChildCount());
        assertEquals("残り 3 か所", text(rally, R.id.stamp_rally_remain_checkpoints));
    }

    @Test
    public void stampRallyMapItemShowsItsCheckPointShops() throws Exception {
        StampRallyActivity rally = open(StampRallyActivity.class, l -> l.transStampRally(new HashMap<>()));
        await(() -> text(rally, R.id.stampcard_title).isEmpty() ? null : rally);

        shadowOf(rally).clickMenuItem(R.id.action_go_to_checked_shop_list);
        Intent next = shadowOf(app).getNextStartedActivity();
        ShopMapActivity map = Robolectric.buildActivity(ShopMapActivity.class, next).setup().get();
        // The page is not ready under the host: what the screen sends it waits in its queue.
        Field queue = MACommonResourceHtmlActivity.class.getDeclaredField("messageQueue");
        queue.setAccessible(true);
        List<?> queued = (List<?>) queue.get(map);
        JsonArray shops = await(() -> {
            for (Object m : queued) {
                // Each queued message carries JSON text. The first one with a map_shops key
                // supplies the shop array, and all others are skipped.
                JsonObject message = JsonParser.parseString(((MessageForWebView) m).message).getAsJsonObject();
                if (message.has("map_shops")) return message.getAsJsonArray("map_shops");
            }
            return null;
        });
        // The rally SR1's check-points S001-S003 (stubs/mabaas.json), each with its position.
        List<String> shown = new ArrayList<>();
        for (JsonElement shop : shops) {
            JsonObject o = shop.getAsJsonObject();
            // Each shop becomes "name lat,lon", for example "本店 35.6812,139.7671".
            shown.add(o.get("shop_name").getAsString() + " " + o.get("lat").getAsString() + "," + o.get("lon").getAsString());
        }
        // The list comparison also fixes the order in which the shops were sent, S001 through
        // S003.
        assertEquals(List.of("本店 35.6812,139.7671", "駅前店 35.6896,139.7006", "梅田店 34.7025,135.4959"), shown);
    }
}
