/*
 * Drives the benefits screens, the news list and the gallery list under Robolectric against local
 * servers. The tests check the rows each list shows, which activity a tap or a Logic command
 * starts, and what HTML the detail screens load into their WebView. Each test builds a screen and
 * then idles the paused main looper through waitFor until a background fetch has posted its
 * result. Rows are read by binding every adapter position into a fresh view holder. Robolectric
 * only queues started activities, so nextStarted takes each one from the application and the test
 * builds it by hand. setUp clears the benefit repository singleton, marks terms agreed and a past
 * launch, and registers Picasso's provider before any screen is built.
 */
package com.lv.imanara.module.benefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortalor.R;
import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.module.basic.TopActivityTest;
import com.lv.imanara.module.basic.WebPages;
import com.lv.imanara.module.gallery.GalleryDetailActivity;
import com.lv.imanara.module.gallery.GalleryListActivity;
import com.lv.imanara.module.news.NewsActivity;
import com.lv.imanara.module.news.NewsDetailActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubServers;

/** Benefits: the category tabs, the next page, the detail page, a picked-up benefit; news and gallery. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BenefitsListActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // reset runs after startAll so that each test meets the servers without what earlier tests
        // left on them.
        StubServers.startAll();
        StubServers.reset();
        app = RuntimeEnvironment.getApplication();
        // The repository is a process-wide singleton: each test starts as a fresh process does.
        Field instance = BenefitRepositoryImpl.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // INSTANCE is static, so set takes null as the target object. getDeclaredField throws
        // NoSuchFieldException if the class has no field of that name.
        instance.set(null, null);
        // Both preferences are set before any screen reads them, as after a first start that has
        // already run.
        PreferencesManager.setAgreeToTerms(true);
        PreferencesManager.setHasLaunched(true);
        // Android starts the libraries' providers with the process; the host does it here.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dortalor.com.squareup.picasso");
    }

    /**
     * Idles the main looper every 50 ms until the condition holds or 20 seconds pass. Unlike
     * WebPages.await it returns silently on timeout, so the caller's next assertion is what
     * reports the failure.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
        }
    }

    private Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The lambda keeps the intent in a one-element array because it can't assign a local
        // variable. The result is null if nothing started within 20 seconds.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The benefits list as the start-up leaves it: the repository to be fetched on opening. */
    private BenefitsListActivity openList() throws InterruptedException {
        // Both flags are set before the list is built, so opening it fetches the repository; the
        // first test checks that the newly flag is cleared afterwards.
        PreferencesManager.setUpdateBenefitRepository(true);
        PreferencesManager.setNewlyBenefitsFlag(true);
        BenefitsListActivity list = Robolectric.buildActivity(BenefitsListActivity.class,
                new Intent(app, BenefitsListActivity.class)).setup().get();
        TabLayout tabs = list.findViewById(R.id.tabs);
        // The tabs come from the server's categories, so a count of 3 shows that the fetch has
        // arrived.
        waitFor(() -> tabs.getTabCount() == 3);
        return list;
    }

    private static RecyclerView page(BenefitsListActivity list, int position) {
        ViewPager pager = list.findViewById(R.id.container);
        // The pager's fragment of a page it holds (the current one and its neighbours).
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        // A page's view exists only once the pager has created it, which is why the tests select a
        // tab before reading a far page.
        assertNotNull("page " + position, f.getView());
        return f.getView().findViewById(R.id.recycler);
    }

    /** The rows' titles, each row bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> titles(RecyclerView recycler, int titleId) {
        // Each position gets a new holder from createViewHolder and is bound with bindViewHolder,
        // so rows that are off screen are read too. The title's view id differs per list, hence
        // the parameter.
        RecyclerView.Adapter adapter = recycler.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    /**
     * Throws NullPointerException when the view had no loadDataWithBaseURL call.
     */
    private static String page(WebView view) {
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /**
     * The PageWebView shadow from TopActivityTest replaces WebView here; its SENT list is what the
     * reload check below counts.
     */
    @Test
    @Config(shadows = TopActivityTest.PageWebView.class)
    public void tabsShowTheServersCategoriesAndATapOpensTheDetailPageFilledWithTheBenefit() throws Exception {
        BenefitsListActivity list = openList();

        assertEquals("お得情報", ((Toolbar) list.findViewById(R.id.tool_bar)).getTitle().toString());
        TabLayout tabs = list.findViewById(R.id.tabs);
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) tabTitles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(List.of("お知らせ", "イベント", "店舗特典"), tabTitles);
        // Opening the list cleared the newly flag that openList set.
        assertFalse(PreferencesManager.getNewlyBenefitsFlag());
        assertEquals(List.of("年末セールのお知らせ"), titles(page(list, 0), R.id.benefit_title));

        // The looper is idled after each selection so that the pager's change has run before the
        // rows are read.
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("本店限定 試食会", "梅田店 リニューアル"), titles(page(list, 2), R.id.benefit_title));

        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        RecyclerView events = page(list, 1);
        // findViewHolderForAdapterPosition needs the row laid out, so this takes the shown first
        // row, whose card click starts the detail.
        View first = events.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("冬のグルメフェア", ((TextView) first.findViewById(R.id.benefit_title)).getText().toString());
        first.findViewById(R.id.benefit_item_card).performClick();

        Intent detail = nextStarted();
        assertEquals(BenefitsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("特典詳細", detail.getStringExtra("HeaderBarTitle"));
        ActivityController<BenefitsDetailActivity> shown = Robolectric.buildActivity(BenefitsDetailActivity.class, detail).setup();
        BenefitsDetailActivity screen = shown.get();
        String html = page((WebView) screen.findViewById(R.id.topWebView));
        assertTrue(html, html.contains("<h2>冬のグルメフェア</h2>"));
        assertTrue(html, html.contains("<p>イベント</p>"));
        assertTrue(html, html.contains("対象店舗一覧"));
        assertFalse(html, html.contains("詳しくはこちら"));
        // The period is matched only by its form, yyyy/MM/dd HH:mm, a wave dash, then yyyy/MM/dd,
        // and not by its values.
        assertTrue(html, html.matches("(?s).*<p>\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2} 〜 \\d{4}/\\d{2}/\\d{2}</p>.*"));

        // Coming back reloads the page: its data waits until the new page reports ready.
        screen.onJsReady();
        // SENT is emptied after the first ready so that only the reload is counted. Resume adds
        // one entry, and the new page's ready adds a second, making 2.
        TopActivityTest.PageWebView.SENT.clear();
        shown.pause().resume();
        assertEquals(1, TopActivityTest.PageWebView.SENT.size());
        screen.onJsReady();
        assertEquals(2, TopActivityTest.PageWebView.SENT.size());
    }

    @Test
    public void nextPagesFollowOnWithoutRepeats() throws Exception {
        BenefitsListActivity list = openList();
        RecyclerView events = page(list, 1);
        // The first fetch holds 9 of the category's 26; the end of the rows asks for the next 10.
        waitFor(() -> events.getAdapter().getItemCount() > 9);
        // If the first fetch alone has not reached the end, scrolling to position 8, the ninth and
        // last row, asks for the next 10, giving 9 + 10 = 19 rows.
        if (events.getAdapter().getItemCount() == 9) {
            events.scrollToPosition(8);
            waitFor(() -> events.getAdapter().getItemCount() > 9);
        }
        List<String> titles = titles(events, R.id.benefit_title);
        assertEquals(titles.toString(), 19, titles.size());
        // A set of the same size shows that no title repeats across the two fetches. The last
        // index, 18, holding item 18 shows the numbering starts at 0.
        assertEquals(19, new HashSet<>(titles).size());
        assertEquals("新着商品 18", titles.get(18));

        // Scrolling to the last row fetches the rest: 26 - 19 = 7 more, ending at item 25, and the
        // set counts 26 distinct titles.
        events.scrollToPosition(18);
        waitFor(() -> events.getAdapter().getItemCount() > 19);
        titles = titles(events, R.id.benefit_title);
        assertEquals(26, new HashSet<>(titles).size());
        assertEquals("新着商品 25", titles.get(titles.size() - 1));
    }

    @Test
    public void commonContentsLinkOpensTheFoundBenefitOrShowsAnEmptyListAndAShopsBenefitIsListed() throws Exception {
        NewsActivity host = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // gcmCommandTranslate returns true once it handles the command. For common_contents it
        // opens the pick-up list, which finds BF001, starts its detail and finishes itself.
        assertTrue(new Logic(host).gcmCommandTranslate("common_contents:BF001", false, false));
        Intent pickUp = nextStarted();
        assertEquals(PickUpBenefitsListActivity.class.getName(), pickUp.getComponent().getClassName());
        PickUpBenefitsListActivity found = Robolectric.buildActivity(PickUpBenefitsListActivity.class, pickUp).setup().get();
        Intent detail = nextStarted();
        assertEquals(BenefitsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("BF001", User.getInstance().getSelectedBenefitData(app).benefitId);
        assertTrue(found.isFinishing());

        // BF004 has closed: the server finds nothing.
        assertTrue(new Logic(host).gcmCommandTranslate("common_contents:BF004", false, false));
        ActivityController<PickUpBenefitsListActivity> empty = Robolectric.buildActivity(PickUpBenefitsListActivity.class, nextStarted()).setup();
        PickUpBenefitsListActivity none = empty.get();
        // Nothing found is shown as a visible, empty list with the progress frame hidden, and no
        // detail is started.
        waitFor(() -> none.findViewById(R.id.recycler).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.progress_frame).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.recycler).getVisibility());
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(none.isFinishing());
        // Leaving the app and coming back to the same list keeps it.
        empty.pause().resume();
        assertFalse(none.isFinishing());

        // A shop's benefit is listed on the screen itself.
        HashMap<String, String> shopBenefit = new HashMap<>();
        // The map holds the benefit id and the shop flag, both as strings.
        shopBenefit.put("benefitID", "SB001");
        shopBenefit.put("isShopBenefit", "true");
        new Logic(host).transPickUpBenefitsList(shopBenefit);
        PickUpBenefitsListActivity shop = Robolectric.buildActivity(PickUpBenefitsListActivity.class, nextStarted()).setup().get();
        RecyclerView rows = shop.findViewById(R.id.recycler);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(List.of("本店限定 試食会"), titles(rows, R.id.benefit_title));
    }

    @Test
    public void privateContentsLinkOfASignedInMemberOpensTheMembersOwnBenefit() throws Exception {
        // A member signed in beforehand lets the private_contents command find that member's
        // benefit; the pick-up intent then carries benefitType 2.
        WebPages.signIn("member");

        NewsActivity host = Robolectric.buildActivity(NewsActivity.class).setup().get();
        assertTrue(new Logic(host).gcmCommandTranslate("private_contents:BF003", false, false));
        Intent pickUp = nextStarted();
        assertEquals(PickUpBenefitsListActivity.class.getName(), pickUp.getComponent().getClassName());
        assertEquals("2", pickUp.getStringExtra("benefitType"));
        // The pick-up screen is built only so that it starts the detail; the instance itself is
        // not kept.
        Robolectric.buildActivity(PickUpBenefitsListActivity.class, pickUp).setup();
        Intent detail = nextStarted();
        assertEquals(BenefitsDetailActivity.class.getName(), detail.getComponent().getClassName());
        BenefitsDetailActivity screen = Robolectric.buildActivity(BenefitsDetailActivity.class, detail).setup().get();
        String html = page((WebView) screen.findViewById(R.id.topWebView));
        assertTrue(html, html.contains("<h2>会員様へ特別ご招待</h2>"));
    }

    @Test
    public void newsItemAndGalleryItemOpenFromTheirLists() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        RecyclerView newsRows = news.findViewById(R.id.recycler);
        assertEquals(List.of("アプリをリニューアルしました", "ポイント還元キャンペーンのお知らせ"), titles(newsRows, R.id.title_text));
        // A click on the second row's layout opens that news item, whose page shows its own title
        // and date.
        newsRows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.appinfo_layout).performClick();
        Intent detail = nextStarted();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        NewsDetailActivity newsDetail = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        String html = page((WebView) newsDetail.findViewById(R.id.topWebView));
        assertTrue(html, html.contains("<h2>ポイント還元キャンペーンのお知らせ</h2>"));
        assertTrue(html, html.contains("<p>2024.03.15</p>"));

        // transMenu with an empty map starts GalleryListActivity here.
        new Logic(news).transMenu(new HashMap<>());
        Intent galleryIntent = nextStarted();
        assertEquals(GalleryListActivity.class.getName(), galleryIntent.getComponent().getClassName());
        ActivityController<GalleryListActivity> galleryScreen = Robolectric.buildActivity(GalleryListActivity.class, galleryIntent).setup();
        GalleryListActivity gallery = galleryScreen.get();
        RecyclerView galleryRows = gallery.findViewById(R.id.recycler);
        assertEquals(List.of("季節のおすすめ", "定番メニュー"), titles(galleryRows, R.id.message_text));
        galleryRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_layout).performClick();
        Intent item = nextStarted();
        assertEquals(GalleryDetailActivity.class.getName(), item.getComponent().getClassName());
        // Built with create() only, unlike the other screens, so the queued entries are still held
        // when onJsReady runs below.
        GalleryDetailActivity galleryDetail = Robolectric.buildActivity(GalleryDetailActivity.class, item).create().get();
        WebView view = galleryDetail.findViewById(R.id.topWebView);
        assertTrue(page(view), page(view).contains("<h2>季節のおすすめ</h2>"));
        // The page's script reports ready: the entries queued on creation go to it.
        galleryDetail.onJsReady();
        ShadowLooper.idleMainLooper();
        // The entries go out as a single javascript: call to updateAsync.setData, which is the
        // last URL loaded into the view.
        String sent = shadowOf(view).getLastLoadedUrl();
        assertTrue(sent, sent.startsWith("javascript:updateAsync.setData(") && sent.contains("春の新作") && sent.contains("限定セット"));

        // Back on the list after the gallery changed: the first item has no next layer now, a tap on it opens nothing.
        LocalStorage.writeBinaryFile(gallery, "[{\"menu_name\": \"営業時間\", \"image\": \"\"}]".getBytes(StandardCharsets.UTF_8), "html/gallery.json");
        // pause and resume make the list read the changed file, and idling the looper lets that
        // reload finish before the rows are bound.
        galleryScreen.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("営業時間"), titles(galleryRows, R.id.message_text));
        galleryRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_layout).performClick();
        // An empty queue shows that the tap started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
