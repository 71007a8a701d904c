package com.lv.imanara.module.member;

import static com.lv.imanara.module.basic.WebPages.await;
import static com.lv.imanara.module.basic.WebPages.next;
import static com.lv.imanara.module.basic.WebPages.pageOf;
import static com.lv.imanara.module.basic.WebPages.signIn;
import static com.lv.imanara.module.basic.WebPages.tap;
import static com.lv.imanara.module.basic.WebPages.tapAddress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.widget.TextView;

import com.dortalor.R;
import com.google.gson.JsonObject;
import com.lv.imanara.module.basic.Multipurpose1Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import io.karte.android.tracking.Tracker;
import stubs.StubServers;
import stubs.appserver.AppServer;
import stubs.auth0.SignInServer;

/** The questionnaire, opened from the user settings, and its submission to the app server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MemberAttributeEditorActivityTest {
    /**
     * The user id expected for the signed-in "member". It is matched against the tracker's
     * identify event and used as the key for looking up the stored survey.
     */
    private static final String MEMBER = "auth0|member";
    /**
     * Kept so the maintenance test can recreate the very same editor instance.
     */
    private ActivityController<MemberAttributeEditorActivity> controller;

    @Before
    public void setUp() throws Exception {
        StubServers.startAll();
        StubServers.reset();
        SignInServer.reset();
        // Cleared before signing in and opening, so the identify event found later cannot come
        // from an earlier test.
        Tracker.clear();
        signIn("member");
    }

    private MemberAttributeEditorActivity open() throws Exception {
        Multipurpose1Activity settings = Robolectric.buildActivity(Multipurpose1Activity.class).setup().get();
        assertTrue(tap(pageOf(settings), "アンケート回答・変更"));
        // The editor is built from next(), so it starts with whatever intent the settings tap left
        // behind.
        controller = Robolectric.buildActivity(MemberAttributeEditorActivity.class, next()).setup();
        return controller.get();
    }

    /** The form as the page's send() hands it over: checked boxes of one name joined by ",". */
    private static void send(MemberAttributeEditorActivity editor, String family, String genres) {
        // Every value is Uri.encode'd so that commas and Japanese text survive inside the command
        // address. The stations are fixed at two; the family and genre choices come from each
        // test.
        tapAddress(pageOf(editor), "maapp://command?logic=Logic&method=updateMemberAttribute"
                + "&nrst_stn_home=" + Uri.encode("渋谷") + "&nrst_stn_cmutn_place=" + Uri.encode("新宿")
                + "&weluse_stn=" + Uri.encode("池袋,品川") + "&fmly_cnsttin=" + Uri.encode(family)
                + "&intrst_genre=" + Uri.encode(genres) + "&mail_rcv_hope_flag=yes");
    }

    @Test
    public void answersReachTheServerWithExactlyTheChosenFlags() throws Exception {
        MemberAttributeEditorActivity editor = open();
        assertTrue(Tracker.events().stream().anyMatch(e -> e.name.equals("identify") && MEMBER.equals(e.values.get("user_id"))));

        send(editor, "grndchd,grndprnt", "ampark,cafe");
        JsonObject survey = await(() -> AppServer.survey(MEMBER));

        assertEquals(MEMBER, survey.get("one_uid").getAsString());
        assertEquals("渋谷", survey.get("nrst_stn_home").getAsString());
        // Three station slots are filled in the order given: 池袋 goes to slot 1, 品川 to slot 2, and
        // slot 3 holds an empty string.
        assertEquals("{\"\"weluse_stn_1\"\":\"\"池袋\"\",\"\"weluse_stn_2\"\":\"\"品川\"\",\"\"weluse_stn_3\"\":\"\"\"\"}",
                survey.get("weluse_stn").getAsString());
        // The exact string fixes all seven family keys in alphabetical order. With
        // "grndchd,grndprnt" sent, only those two keys are 1 and the other five are 0.
        assertEquals("{\"\"chd\"\":\"\"0\"\",\"\"grndchd\"\":\"\"1\"\",\"\"grndprnt\"\":\"\"1\"\",\"\"noans\"\":\"\"0\"\","
                        + "\"\"normmt\"\":\"\"0\"\",\"\"prnt\"\":\"\"0\"\",\"\"spus\"\":\"\"0\"\"}",
                survey.get("fmly_cnsttin").getAsString());
        String genres = survey.get("intrst_genre").getAsString();
        // Genres are checked only with contains, so neither their order nor the full key set is
        // fixed. The two chosen keys are 1, and park and car serve as samples of unchosen keys at
        // 0.
        assertTrue(genres, genres.contains("\"\"ampark\"\":\"\"1\"\"") && genres.contains("\"\"cafe\"\":\"\"1\"\""));
        assertTrue(genres, genres.contains("\"\"park\"\":\"\"0\"\"") && genres.contains("\"\"car\"\":\"\"0\"\""));
        // The form sent mail_rcv_hope_flag=yes, which is stored as the integer 1.
        assertEquals(1, survey.get("mail_rcv_hope_flag").getAsInt());
        await(editor::isFinishing);
    }

    @Test
    public void serverInMaintenanceShowsTheErrorDialogAndKeepsTheForm() throws Exception {
        MemberAttributeEditorActivity editor = open();
        // Switched on after the editor has opened, so only the submission meets the maintenance
        // state.
        AppServer.setMaintenance(true);

        send(editor, "chd", "park");
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        assertEquals(editor.getString(R.string.questionnaire_api_error_dialog_other),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(editor.isFinishing());
        // null means the failed submission stored nothing.
        assertEquals(null, AppServer.survey(MEMBER));

        // Clearing the recorded dialogs first means the dialog read after recreate must have been
        // shown again by the new instance, which shows that the error state survives recreation.
        ShadowDialog.reset();
        controller.recreate();
        assertEquals(editor.getString(R.string.questionnaire_api_error_dialog_other),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
