/*
 * Drives the MA-BaaS client against the stub servers through the callers' own code: the coupon
 * repository, `MaBaasApiUtil` and `VersionChecker`. An activity that was built but never set up
 * serves as the context, with a fixed user id on the application. The `await` helper turns each
 * observer-based call into a blocking one by running the main looper until the first answer
 * arrives. Servers start once per class and are reset before each test.
 */
package com.lv.imanara.core.maapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAApplication;
import com.lv.imanara.core.base.logic.VersionChecker;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.maapi.result.MaBaasApiDownloadCommonCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiExchangeCommonCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualCouponResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.module.basic.OpeningActivity;
import com.lv.imanara.module.coupon.common.CommonCouponRepository;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import rx.Observer;
import stubs.StubServers;

import static org.robolectric.Shadows.shadowOf;

/** The MA-BaaS client against its replacement, through the callers' code. */
@RunWith(RobolectricTestRunner.class)
public class MaBaasApiClientTest {
    /**
     * The user id set on the application and passed to each call that takes one.
     */
    private static final String USER = "auth0|test-user";
    private MAActivity activity;

    @BeforeClass
    public static void startServers() {
        // Started once for the whole class; only `reset` runs before each test.
        StubServers.startAll();
    }

    @Before
    public void setUp() {
        StubServers.reset();
        // `get()` without `setup()` returns the activity without running its lifecycle; it is used
        // only as the context and application holder.
        activity = Robolectric.buildActivity(OpeningActivity.class).get();
        ((MAApplication) activity.getApplication()).setOneUID(USER);
    }

    /** Runs the call and the main looper until the observer gets its answer. */
    private static <T> T await(Consumer<Observer<T>> call) {
        // Collects the first `onNext` value or the `onError` throwable; `onCompleted` adds
        // nothing.
        List<Object> answer = new ArrayList<>();
        call.accept(new Observer<T>() {
            @Override public void onCompleted() { }
            @Override public void onError(Throwable e) { answer.add(e); }
            @Override public void onNext(T t) { answer.add(t); }
        });
        // Up to 1000 passes, each idling the main looper and sleeping 10 ms, so roughly 10 seconds
        // before giving up.
        for (int i = 0; i < 1000 && answer.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertFalse("no answer", answer.isEmpty());
        // An error answer is rethrown as an assertion failure with the original as its cause.
        if (answer.get(0) instanceof Throwable) {
            throw new AssertionError((Throwable) answer.get(0));
        }
        @SuppressWarnings("unchecked") T t = (T) answer.get(0);
        return t;
    }

    private CommonCoupon fetchCoupon(String id) {
        MaBaasApiGetUserIndividualCouponResult result = await(o ->
                CommonCouponRepository.getInstance().execute(activity, id, "1", o, e -> e));
        assertEquals("ok", result.stat);
        return result.commonCouponList.get(0);
    }

    private String exchange(String downloadId) {
        MaBaasApiExchangeCommonCouponResult result = await(o -> MaBaasApiUtil.execExchangeCommonCoupon(downloadId, "1",
                null, "35.68", "139.76", "CC01", "UA", USER, o, e -> e));
        return result.result;
    }

    @Test
    public void couponDownloadedThenUsedThenRefused() {
        // Follows one coupon through its states: not downloaded, downloaded ("DCC000"), exchanged
        // ("ECC000"), then a second exchange of the same download is refused with "ECC100".
        CommonCoupon coupon = fetchCoupon("C001");
        assertFalse(coupon.isDownloaded());

        MaBaasApiDownloadCommonCouponResult download = await(o -> MaBaasApiUtil.execDownloadCommonCoupon(
                coupon.commonCouponId, coupon.couponType, coupon.exchangeId, "35.68", "139.76", "CC01", "UA", USER, o, e -> e));
        assertEquals("DCC000", download.result);
        assertTrue(fetchCoupon("C001").isDownloaded());

        assertEquals("ECC000", exchange(download.commonCouponDownloadId));
        assertTrue(fetchCoupon("C001").isExchanged());
        assertEquals("ECC100", exchange(download.commonCouponDownloadId));
    }

    @Test
    public void versionCheckAnswers() {
        List<String> answers = new ArrayList<>();
        VersionChecker.VersionCheckListener listener = new VersionChecker.VersionCheckListener() {
            @Override public void onChecked(boolean isUpdated) { answers.add("checked"); }
            @Override public void onNewerVersionAvailable(boolean isUpdated) { answers.add("newer"); }
            @Override public void onMustVersionUp(boolean isUpdated) { answers.add("must"); }
            @Override public void onCheckFailed() { answers.add("failed"); }
            @Override public void onUnderMaintenance(String message) { answers.add("maintenance"); }
        };
        // Each saved version runs one check and waits for exactly one listener answer; the
        // expected answers are "checked", "newer" and "must", in that order.
        for (String version : new String[]{"1.8.0", "1.7.9", "0.9"}) {
            PreferencesManager.setSavedAppVersionName(version);
            int before = answers.size();
            new VersionChecker(activity, listener).check();
            // Waits until the listener has added one more answer, for up to 1000 passes of 10 ms.
            for (int i = 0; i < 1000 && answers.size() == before; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertEquals(List.of("checked", "newer", "must"), answers);
    }

    @Test
    public void couponPagesFollowWithoutRepeats() {
        Set<String> ids = new HashSet<>();
        int total = 0;
        // The first page has no offset and the second starts at "10"; 12 coupons with 12 distinct
        // ids shows the two pages do not repeat each other.
        for (String offset : new String[]{null, "10"}) {
            MaBaasApiGetUserIndividualCouponResult page = await(o -> MaBaasApiUtil.execGetUserIndividualCoupon(
                    null, null, null, null, null, null, USER, "3", CommonCouponRepository.LIMIT, offset, "CC01", "UA", o, e -> e));
            assertNotNull(page.commonCouponList);
            for (CommonCoupon c : page.commonCouponList) {
                ids.add(c.commonCouponId);
                total++;
            }
        }
        assertEquals(12, total);
        assertEquals(12, ids.size());
    }
}
