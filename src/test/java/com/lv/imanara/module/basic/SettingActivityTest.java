/*
 * Checks which items SettingActivity's menu page and Multipurpose1Activity's settings page show
 * for a signed-in member, a non-member and various stored card numbers. It also checks which
 * screen a tapped item starts. The WebPages helpers give a screen's page HTML, tap an item by its
 * label, load a page and return the next started screen. Before each test, StubServers is started
 * and reset and SignInServer is reset.
 */
package com.lv.imanara.module.basic;

import static com.lv.imanara.module.basic.WebPages.html;
import static com.lv.imanara.module.basic.WebPages.next;
import static com.lv.imanara.module.basic.WebPages.pageOf;
import static com.lv.imanara.module.basic.WebPages.signIn;
import static com.lv.imanara.module.basic.WebPages.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dortalor.R;
import com.elvorio.opapp.point.PointHistoryActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.member.MemberAttributeEditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubs.StubServers;
import stubs.auth0.SignInServer;
import stubs.web.WebPageServer;

/** The menu (SettingActivity) by login state and card, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingActivityTest {

    @Before
    public void setUp() {
        StubServers.startAll();
        StubServers.reset();
        SignInServer.reset();
    }

    @Test
    public void memberWithJalCardSeesMemberItemsAndOpensPointHistory() throws Exception {
        signIn("member");
        PreferencesManager.setLoginTopCardNumber("8710000000001");
        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();

        String page = html(pageOf(menu));
        for (String item : new String[]{"ポイント履歴", "マイル交換", "ユーザ設定", "ログアウト", "お問い合わせ", "ライセンス"}) {
            // Matching ">item<" checks the label as a whole element text, so a longer label that
            // contains it does not count.
            assertTrue(item, page.contains(">" + item + "<"));
        }
        assertTrue(tap(pageOf(menu), "ポイント履歴"));
        // tap returns true when the labelled item was found. next then gives the screen it
        // started.
        assertEquals(PointHistoryActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void memberWithAnotherCardHasNoMileExchange() throws Exception {
        signIn("member");
        // Only the card number differs from the previous test. The mile-exchange item must
        // disappear while point history stays.
        PreferencesManager.setLoginTopCardNumber("1234567890150");
        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();

        assertFalse(html(pageOf(menu)).contains("マイル交換"));
        assertTrue(html(pageOf(menu)).contains("ポイント履歴"));
    }

    @Test
    public void nonMemberSeesTheOpenItemsAndReachesTheContactPage() throws Exception {
        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();

        String page = html(pageOf(menu));
        for (String item : new String[]{"ポイント履歴", "マイル交換", "ユーザ設定", "ログアウト", "QRコード読み取り"}) {
            // None of these labels may appear as element text when no one is signed in.
            assertFalse(item, page.contains(">" + item + "<"));
        }
        assertTrue(tap(pageOf(menu), "お問い合わせ"));
        Intent started = next();
        assertEquals(WebServiceActivity.class.getName(), started.getComponent().getClassName());
        WebServiceActivity screen = Robolectric.buildActivity(WebServiceActivity.class, started).setup().get();
        // load returns the response with its status first. The first line is expected to show a
        // 302 redirect to /contact.html.
        assertEquals("302 -> /contact.html", WebPages.load(pageOf(screen)).split("\n")[0]);
        // The first request the web server received must be the contact item's redirect address.
        assertEquals("/redirect/inqury_opapp", WebPageServer.received().get(0).address);
    }

    @Test
    public void userSettingsOfAnAirCardHolderLinkTheDigitalCardAndOpenTheQuestionnaire() throws Exception {
        PreferencesManager.setAircardNumber("123456789015");
        Multipurpose1Activity settings = Robolectric.buildActivity(Multipurpose1Activity.class).setup().get();
        assertTrue(html(pageOf(settings)).contains("デジタルカードの紐づけ"));

        assertTrue(tap(pageOf(settings), "アンケート回答・変更"));
        Intent started = next();
        assertEquals(MemberAttributeEditorActivity.class.getName(), started.getComponent().getClassName());
        // The flag travels as the string "true", not as a boolean extra.
        assertEquals("true", started.getStringExtra(MemberAttributeEditorActivity.PARAM_KEY_CALL_FROM_MULTIPURPOSE_1));
    }

    @Test
    public void userSettingsWithoutAnAirCardHaveNoDigitalCardLink() throws Exception {
        // A stored card number of "0" is expected to count as no card, so the link is absent.
        PreferencesManager.setAircardNumber("0");
        Multipurpose1Activity settings = Robolectric.buildActivity(Multipurpose1Activity.class).setup().get();
        assertFalse(html(pageOf(settings)).contains("デジタルカードの紐づけ"));
    }

    @Test
    public void licencesListTheLibraries() throws Exception {
        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(tap(pageOf(menu), "ライセンス"));
        LicensesActivity licences = Robolectric.buildActivity(LicensesActivity.class, next()).setup().get();

        ListView list = licences.findViewById(R.id.licenses_listview);
        // Row 0 is built straight from the adapter, which needs no layout pass.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Android Jetpack (AndroidX)", ((TextView) row.findViewById(R.id.license_label)).getText().toString());
        // More than five rows must be listed, with AndroidX first.
        assertTrue(list.getAdapter().getCount() > 5);
    }
}
