/*
 * Drives OneIdRegisterActivity under Robolectric with a paused main looper, signed in as the
 * incomplete user, through its input, confirm and complete screens, and checks the results on the
 * app server. Each screen is recognised by a button only it has (confirm_button, complete_button,
 * start_button), and await polls for that button while idling the looper in 50 ms steps. fillValid
 * enters a form that passes every check. The validation tests then break one field at a time with
 * assertRefused and put it back, so each refusal is seen against an otherwise valid form. recreate
 * rebuilds the activity through the held controller to check that a dialog is shown again. Results
 * are read back from AppServer, PreferencesManager and Auth0Util.
 */
package com.elvorio.opapp.oneid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.lv.imanara.module.basic.WebPages.signIn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.auth0.android.result.Credentials;
import androidx.lifecycle.ViewModelProvider;

import com.dortalor.R;
import com.elvorio.opapp.auth0.Auth0Util;
import com.elvorio.opapp.auth0.ExBaseCallback;
import com.google.gson.JsonObject;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.member.MemberAttributeEditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubServers;
import stubs.appserver.AppServer;
import stubs.auth0.SignInServer;

/** Member registration in the app: input, confirm and complete on OneIdRegisterActivity. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OneIdRegisterActivityTest {
    /**
     * Subject of the user that setUp signs in; the server's profile and linked cards are looked up
     * by it.
     */
    private static final String SUB = "auth0|incomplete";
    private Application app;
    /**
     * Kept so recreate() can rebuild the same activity. screen is reassigned after each recreation
     * because that makes a new instance.
     */
    private ActivityController<OneIdRegisterActivity> controller;
    private OneIdRegisterActivity screen;

    @Before
    public void setUp() throws Exception {
        StubServers.startAll();
        StubServers.reset();
        SignInServer.reset();
        app = RuntimeEnvironment.getApplication();
        // The view models' factory is a process-wide singleton holding the first Application
        // it saw; each test here is a new process with a new Application.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // Each test starts logged in as the user whose subject is SUB; the cancel test checks that
        // this login is removed.
        signIn("incomplete");
    }

    @Test
    public void newUserRegistersWithACardIssuedFirstAndReachesTheCompleteScreen() throws Exception {
        open();
        fillValid();
        click(R.id.confirm_button);
        // The confirm step has begun once complete_button exists; the views read below are its
        // read-only fields.
        await("confirm screen", () -> screen.findViewById(R.id.complete_button) != null);

        assertEquals("山田 花子", text(R.id.name));
        // The birthday is formatted from the date picked in fillValid.
        assertEquals("1985年3月14日", text(R.id.birthday));
        assertEquals("東京都", text(R.id.prefecture));
        // City and town come from the postal code lookup in fillValid (100 and 0014), not from
        // typing.
        assertEquals("千代田区", text(R.id.city));
        assertEquals("永田町", text(R.id.chome));
        click(R.id.complete_button);
        await("complete screen", () -> screen.findViewById(R.id.start_button) != null);

        // The stored profile uses codes. pref 13 matches spinner position 13, which
        // postalCodeAndAddressAreChecked restores; gender 2 follows the female choice; job 01
        // follows spinner position 1.
        JsonObject member = AppServer.profile(SUB);
        assertNotNull(member);
        assertEquals("山田", member.get("last_name").getAsString());
        assertEquals("3", member.get("birth_month").getAsString());
        assertEquals("13", member.get("pref").getAsString());
        assertEquals("2", member.get("gender_typ").getAsString());
        assertEquals("01", member.get("shokugyou_typ").getAsString());
        assertTrue(member.get("promo_mail_recieve_flg").getAsBoolean());
        // Exactly one card was issued and linked, and the profile names that same card as the
        // customer number.
        List<String> cards = AppServer.linkedCards(SUB);
        assertEquals(1, cards.size());
        assertEquals(cards.get(0), member.get("elvorio_customer_no").getAsString());
        // After registration the stored card number reads 1, not the issued number.
        assertEquals("1", PreferencesManager.getAircardNumber());
        // The refreshed tokens carry the card and the completed sign-up.
        assertTrue(new Auth0Util(screen).isLoggedIn());

        click(R.id.start_button);
        // Start finishes the register screen and starts the member editor.
        assertTrue(screen.isFinishing());
        Intent next = awaitStarted();
        assertEquals(MemberAttributeEditorActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aHeldCardIsSentWithItsSecurityCodeAndItsFieldsAreHidden() throws Exception {
        // With a card and code held, the customer-number fields stay hidden on both input and
        // confirm, and the server receives exactly these two values.
        PreferencesManager.setAircardNumber("300000000475");
        PreferencesManager.setAircardSecurityCode("9999");
        open();
        assertEquals(View.GONE, screen.findViewById(R.id.elvorio_customer_number).getVisibility());
        fillValid();
        click(R.id.confirm_button);
        await("confirm screen", () -> screen.findViewById(R.id.complete_button) != null);
        assertEquals(View.GONE, screen.findViewById(R.id.elvorio_customer_number).getVisibility());
        click(R.id.complete_button);
        await("complete screen", () -> screen.findViewById(R.id.start_button) != null);

        assertEquals("300000000475", AppServer.profile(SUB).get("elvorio_customer_no").getAsString());
        assertEquals("9999", AppServer.profile(SUB).get("security_cd").getAsString());
    }

    @Test
    public void postalCodeFillsPrefectureCityAndTown() throws Exception {
        open();
        type(R.id.zip_code_1, "530");
        type(R.id.zip_code_2, "0001");
        click(R.id.zip_code_input_button);
        // The lookup answers asynchronously, so the test waits on the city text before reading the
        // fields and the spinner.
        await("address", () -> text(R.id.city).length() > 0);

        assertEquals("大阪市北区", text(R.id.city));
        assertEquals("梅田", text(R.id.chome));
        Spinner prefectures = screen.findViewById(R.id.prefectures_spinner);
        // The lookup also moves the prefecture spinner, not only the text fields.
        assertEquals("大阪府", prefectures.getSelectedItem());
    }

    @Test
    public void namesMustBeFullWidthWithinTheirLengthAndKanaHiragana() throws Exception {
        open();
        fillValid();
        // Each wrong value yields one message; the messages fix the rules of full-width text up to
        // 13 characters for names and hiragana up to 20 for readings.
        assertRefused(R.id.last_name, "", "お名前（姓）を入力してください。");
        assertRefused(R.id.last_name, "Yamada", "お名前（姓）は全角１３文字以内で入力してください。");
        // Fourteen hiragana, one over the thirteen-character limit.
        assertRefused(R.id.first_name, "はなこはなこはなこはなこはな", "お名前（名）は全角１３文字以内で入力してください。");
        assertRefused(R.id.furigana_last_name, "ヤマダ", "ふりがな（せい）はひらがな２０文字以内で入力してください。");
        assertRefused(R.id.furigana_first_name, "", "ふりがな（めい）を入力してください。");
    }

    @Test
    public void phonesNeedEveryPartAndTenToTwentyDigits() throws Exception {
        open();
        fillValid();
        assertRefused(R.id.phone_number_1_2, "", "電話番号1を入力してください。");
        // 090, 1234 and 56 make 9 digits, under the minimum of 10.
        assertRefused(R.id.phone_number_1_3, "56", "電話番号1は合計10〜20桁で入力してください。");
        // Phone 2 may be left empty, since fillValid leaves it empty, but once one part is filled
        // the others are required.
        assertRefused(R.id.phone_number_2_1, "03", "電話番号2を入力してください。");
        type(R.id.phone_number_2_1, "03");
        type(R.id.phone_number_2_2, "12");
        // 03, 12 and 3456 make 8 digits.
        assertRefused(R.id.phone_number_2_3, "3456", "電話番号2は合計10〜20桁で入力してください。");
    }

    @Test
    public void postalCodeAndAddressAreChecked() throws Exception {
        open();
        fillValid();
        // Two digits where the first half needs three.
        assertRefused(R.id.zip_code_1, "10", "郵便番号（前半）は3桁で入力してください。");
        assertRefused(R.id.zip_code_2, "", "郵便番号を入力してください。");
        Spinner prefectures = screen.findViewById(R.id.prefectures_spinner);
        // Position 0 gives the "enter a prefecture" refusal. The refusal is read without
        // assertRefused because a Spinner is not an EditText.
        prefectures.setSelection(0);
        idle();
        click(R.id.confirm_button);
        assertEquals("都道府県を入力してください。", dismissMessage());
        // Back to position 13, the prefecture of the valid input, so the later checks fail only on
        // their own field.
        prefectures.setSelection(13);
        idle();
        assertRefused(R.id.city, "Chiyoda", "市区町村は全角３０文字以内で入力してください。");
        // The building message is built from the field's own title, as read from the screen.
        assertRefused(R.id.building, "", text(R.id.building_title) + "を入力してください。");
    }

    @Test
    public void customerNumberNeedsTwelveDigitsWithItsCheckDigit() throws Exception {
        open();
        fillValid();
        // 12, 3456789 and 01 make 11 digits and fail the length check; with 012 there are 12
        // digits, but the check digit does not match.
        type(R.id.elvorio_customer_number_1, "12");
        type(R.id.elvorio_customer_number_2, "3456789");
        assertRefused(R.id.elvorio_customer_number_3, "01", "お客様番号は12桁で入力してください。");
        assertRefused(R.id.elvorio_customer_number_3, "012", "お客様番号に誤りがあります。ご確認ください。");
    }

    @Test
    public void aCardOfAnotherMemberIsRefusedWithTheStatusDialogAndCloseGoesBackToInput() throws Exception {
        open();
        fillValid();
        type(R.id.elvorio_customer_number_1, "12");
        type(R.id.elvorio_customer_number_2, "3456789");
        // 015 completes a number whose check digit passes, but which another member already holds,
        // as the test name states.
        type(R.id.elvorio_customer_number_3, "015");
        click(R.id.confirm_button);
        await("confirm screen", () -> screen.findViewById(R.id.complete_button) != null);
        assertEquals("123456789015", text(R.id.elvorio_customer_number));
        click(R.id.complete_button);

        // The error dialog is awaited, then the activity is recreated and the dialog checked
        // again. Close (negative) returns to input, and no profile is stored.
        awaitDialog();
        Dialog dialog = recreate();
        assertEquals(screen.getString(R.string.one_id_confirm_fragment_register_with_air_error_dialog_message_400),
                message(dialog));
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await("input screen", () -> screen.findViewById(R.id.confirm_button) != null);
        assertEquals(null, AppServer.profile(SUB));
    }

    @Test
    public void inputAndCardIssueDialogsSurviveARecreation() throws Exception {
        open();
        // Confirm on an empty form: the first check to refuse is the last name.
        click(R.id.confirm_button);
        awaitDialog();
        assertEquals("お名前（姓）を入力してください。", message(recreate()));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(R.id.birthday);
        // The date picker is shown again after recreation as well.
        assertTrue(recreate() instanceof DatePickerDialog);
        ShadowDialog.getLatestDialog().dismiss();

        fillValid();
        click(R.id.confirm_button);
        await("confirm screen", () -> screen.findViewById(R.id.complete_button) != null);
        // Maintenance is set only after reaching confirm, so that only the card issue at Complete
        // fails.
        AppServer.setMaintenance(true);
        click(R.id.complete_button);
        awaitDialog();
        Dialog dialog = recreate();
        assertEquals(screen.getString(R.string.one_id_confirm_fragment_issue_air_card_error_dialog_message_503), message(dialog));
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("input screen", () -> screen.findViewById(R.id.confirm_button) != null);
    }

    @Test
    public void cancelAsksThenClearsTheLoginAndGoesToTheOneIdCheck() throws Exception {
        open();
        click(R.id.cancel_button);
        Dialog dialog = awaitDialog();
        assertEquals(screen.getString(R.string.dlg_regist_cancel_message), message(dialog));
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // A cleared login shows up as onFailure from getCredentials. The one-element array carries
        // the error out of the callback, and the assertion right after expects the callback to
        // have run by then.
        String[] failure = new String[1];
        Auth0Util.getCredentials(app, new ExBaseCallback() {
            @Override public void onSuccess(Credentials credentials) { }
            @Override public void onFailure(String error) { failure[0] = error; }
        });
        assertNotNull("credentials left", failure[0]);
        assertEquals(OneIdCheckActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    // --- driving the screen ---

    private void open() throws InterruptedException {
        // setup() creates and resumes the activity; the input screen is ready once confirm_button
        // is found.
        controller = Robolectric.buildActivity(OneIdRegisterActivity.class).setup();
        screen = controller.get();
        await("input screen", () -> screen.findViewById(R.id.confirm_button) != null);
    }

    /** A valid input: every check of the input screen passes. */
    private void fillValid() throws InterruptedException {
        type(R.id.last_name, "山田");
        type(R.id.first_name, "花子");
        type(R.id.furigana_last_name, "やまだ");
        type(R.id.furigana_first_name, "はなこ");
        click(R.id.sex_female);
        click(R.id.birthday);
        DatePickerDialog picker = (DatePickerDialog) awaitDialog();
        // updateDate takes a zero-based month, so 2 is March: 1985, 2, 14 is shown as 1985年3月14日.
        picker.updateDate(1985, 2, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((Spinner) screen.findViewById(R.id.job_spinner)).setSelection(1);
        type(R.id.phone_number_1_1, "090");
        type(R.id.phone_number_1_2, "1234");
        type(R.id.phone_number_1_3, "5678");
        type(R.id.zip_code_1, "100");
        type(R.id.zip_code_2, "0014");
        // The lookup fills city and town; only the building is typed by hand.
        click(R.id.zip_code_input_button);
        await("address", () -> text(R.id.city).length() > 0);
        type(R.id.building, "ＯＰビル３階");
        ((CheckBox) screen.findViewById(R.id.mail_setting)).setChecked(true);
        // The last idle lets the checkbox change be handled before the caller acts.
        idle();
    }

    /** Types a wrong value into one field, taps Confirm, reads the message, then puts the field back. */
    private void assertRefused(int field, String value, String expected) throws InterruptedException {
        // The old text is saved and typed back at the end, so the form is valid again for the next
        // call.
        String before = text(field);
        type(field, value);
        click(R.id.confirm_button);
        assertEquals(expected, dismissMessage());
        // A refused input stays on the input screen.
        assertTrue(screen.findViewById(R.id.confirm_button).isShown());
        type(field, before);
    }

    /**
     * Assumes the latest dialog is a platform AlertDialog. Positive dismisses it, and idle lets
     * the screen settle.
     */
    private String dismissMessage() throws InterruptedException {
        Dialog dialog = awaitDialog();
        String message = message(dialog);
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        // Every action idles the looper, so that text watchers and posted work run before the next
        // step.
        idle();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void idle() {
        // Advances the paused looper's clock by 50 ms and runs every task due in that time,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Waits up to 20 s of real time in 50 ms sleeps, idling before each check so that results
     * posted to the main thread are handled.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            if (done.getAsBoolean()) return;
        }
        throw new AssertionError("timed out waiting for the " + what);
    }

    private Dialog awaitDialog() throws InterruptedException {
        Dialog[] shown = new Dialog[1];
        // The array lets the lambda hand back the dialog it found.
        await("dialog", () -> {
            shown[0] = ShadowDialog.getLatestDialog();
            return shown[0] != null && shown[0].isShowing();
        });
        return shown[0];
    }

    /** The device turns: the screen is made again and the dialog it showed is shown again. */
    private Dialog recreate() throws InterruptedException {
        // Forgetting earlier dialogs first means awaitDialog can only return one shown after the
        // recreation.
        ShadowDialog.reset();
        controller.recreate();
        screen = controller.get();
        return awaitDialog();
    }

    private Intent awaitStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        // Returns the first started Intent as it is; unlike the check screen's test, no Intents
        // are skipped.
        await("next screen", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

}
