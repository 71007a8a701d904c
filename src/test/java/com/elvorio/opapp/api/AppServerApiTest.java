/*
 * Calls the app server and postal-code wrappers against the local stub servers, one call at a
 * time. setUp repeats the application's start-up loading of preferences, asset settings and module
 * settings, then starts and resets the servers before every test. Each call gets a Recorder as its
 * observer, and await pumps the main looper until a terminal callback lands. The card tests chain
 * calls: the number from issuing feeds the balance and link calls.
 */
package com.elvorio.opapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elvorio.opapp.api.entity.response.AirCardIssueResponse;
import com.elvorio.opapp.api.entity.response.BalanceResponse;
import com.elvorio.opapp.api.entity.response.LinkAirCardResponse;
import com.elvorio.opapp.api.entity.response.PointHistoryResponse;
import com.elvorio.opapp.api.entity.response.ZipCodeApiResponse;
import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit.RetrofitError;
import rx.Observer;
import stubs.StubServers;

/**
 * The app server and postal-code calls of the app, answered by the replacement servers. The
 * settings (server addresses) and preferences are loaded as the application's start loads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppServerApiTest {
    private static final String TOKEN = "access-token";

    /** Records what an observer is given; answers arrive on the main looper. */
    static class Recorder<T> implements Observer<T> {
        /**
         * Keeps only the last onNext value; an observable that emits several items leaves the
         * final one here.
         */
        T value;
        Throwable error;
        /**
         * Set by both terminal callbacks, so await stops on success and on failure alike.
         */
        boolean done;

        @Override
        public void onCompleted() {
            done = true;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            done = true;
        }

        @Override
        public void onNext(T t) {
            value = t;
        }

        Recorder<T> await() throws InterruptedException {
            // At most 1000 rounds of idling plus a 10 ms sleep, about 10 s of waiting, before the
            // "no answer" assertion fails.
            for (int i = 0; i < 1000 && !done; i++) {
                // Answers are delivered through the main looper, so it must be idled for the
                // observer methods to run.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            return this;
        }

        int status() {
            // Precondition: error is a RetrofitError carrying an HTTP response, as after a 4xx
            // answer; otherwise the cast or getResponse call throws.
            return ((RetrofitError) error).getResponse().getStatus();
        }
    }

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesManager.init(context);
        LocalStorage.copyFromAssets(context);
        ModuleSettingManager.getInstance().init(context);
        StubServers.startAll();
        StubServers.reset();
    }

    @Test
    public void issuedCardHasABalance() throws Exception {
        Recorder<AirCardIssueResponse> issued = new Recorder<>();
        AppServerApi.Companion.issueAirCard(issued);
        String number = issued.await().value.getElvorio_customer_no();
        // Issued customer numbers are 12 characters long, and that number is what the balance call
        // then receives.
        assertEquals(12, number.length());

        Recorder<BalanceResponse> balance = new Recorder<>();
        AppServerApi.Companion.getBalance(TOKEN, AppServerApi.Companion.getDEVICE_NUMBER(), number, balance);
        assertNull(balance.await().error);
        assertEquals("000", balance.value.getReturnStatus());
        assertEquals("00", balance.value.getMemberStatus());
        assertEquals(Integer.valueOf(0), balance.value.getPreviousBalance());
    }

    @Test
    public void historyComesInPagesOf50() throws Exception {
        Calendar month = Calendar.getInstance();
        String yyyyMM = new SimpleDateFormat("yyyyMM").format(month.getTime());
        // The range covers the whole current month: for a 30-day month it runs from yyyyMM01 to
        // yyyyMM30.
        String to = yyyyMM + month.getActualMaximum(Calendar.DAY_OF_MONTH);
        Recorder<PointHistoryResponse[]> first = new Recorder<>();
        AppServerApi.Companion.getPointHistory(TOKEN, "123456789015", yyyyMM + "01", to, 1, first);
        // Page 1 comes back full at 50 entries; page 2 holds the remaining 10.
        assertEquals(50, first.await().value.length);
        assertTrue(first.value[0].getTransactionDate().startsWith(yyyyMM));

        Recorder<PointHistoryResponse[]> second = new Recorder<>();
        AppServerApi.Companion.getPointHistory(TOKEN, "123456789015", yyyyMM + "01", to, 2, second);
        assertEquals(10, second.await().value.length);
    }

    @Test
    public void linkRefusedForWrongSecurityCode() throws Exception {
        Recorder<AirCardIssueResponse> issued = new Recorder<>();
        AppServerApi.Companion.issueAirCard(issued);
        AirCardIssueResponse card = issued.await().value;
        PreferencesManager.setAircardNumber(card.getElvorio_customer_no());
        // Picks a code sure to differ from the issued one: "0001" when the card's code is "0000",
        // otherwise "0000".
        PreferencesManager.setAircardSecurityCode(card.getSecurity_cd().equals("0000") ? "0001" : "0000");
        Recorder<LinkAirCardResponse> refused = new Recorder<>();
        AppServerApi.Companion.linkAirCard(TOKEN, refused);
        // The refusal arrives through onError as an HTTP 400.
        assertEquals(400, refused.await().status());

        // Restoring the issued code makes the same call succeed, so the refusal depended only on
        // the code.
        PreferencesManager.setAircardSecurityCode(card.getSecurity_cd());
        Recorder<LinkAirCardResponse> linked = new Recorder<>();
        AppServerApi.Companion.linkAirCard(TOKEN, linked);
        assertNull(linked.await().error);
    }

    @Test
    public void postalCodeFoundAndNotFound() throws Exception {
        Recorder<ZipCodeApiResponse> found = new Recorder<>();
        // The postal code goes in as its 3-digit and 4-digit halves.
        ZipCodeApi.Companion.execGetZipInfo("100", "0014", found);
        ZipCodeApiResponse.Data data = found.await().value.getDataList().get(0);
        assertEquals("13", data.getPrefcode());
        assertEquals("千代田区", data.getJa().getAddress1());

        Recorder<ZipCodeApiResponse> missing = new Recorder<>();
        ZipCodeApi.Companion.execGetZipInfo("999", "9999", missing);
        assertNotNull(missing.await().error);
        // An unknown code fails with HTTP 404 instead of answering with an empty data list.
        assertEquals(404, missing.status());
    }
}
