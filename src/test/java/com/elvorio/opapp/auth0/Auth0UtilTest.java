/*
 * Drives Auth0Util's login, claim reading, token renewal and logout through the Auth0 SDK against
 * the local sign-in server. Each test resets that server and registers a browser activity on the
 * package manager. login picks the user the server signs in next and starts the web login on an
 * unstarted screen. It then lets SignInBrowser follow the authorize page and resume the SDK, and
 * waits on a latch. Callbacks put whatever they receive (credentials, exception, dialog or title)
 * in an AtomicReference, so a test can check its type.
 */
package com.elvorio.opapp.auth0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;

import com.auth0.android.Auth0Exception;
import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.provider.AuthCallback;
import com.auth0.android.provider.VoidCallback;
import com.auth0.android.result.Credentials;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;

import io.karte.android.tracking.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubs.StubServers;
import stubs.auth0.SignInServer;

/** Auth0Util's jobs through the Auth0 SDK against the sign-in stand-in (stubs.auth0.SignInServer). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Auth0UtilTest {

    /** A screen of the app, not started: Auth0Util only needs it as the context. */
    public static class Screen extends MAActivity {
        @Override
        protected void onCreateCalled(Bundle savedInstanceState) {
        }
    }

    private Screen screen;

    @Before
    public void setUp() {
        StubServers.startAll();
        SignInServer.reset();
        // get() without setup() gives an activity instance that is never created, enough to serve
        // as a context.
        screen = Robolectric.buildActivity(Screen.class).get();
        PreferencesManager.init(screen.getApplication());
        // The SDK needs an activity that answers http and https VIEW intents before it can open
        // the sign-in page.
        SignInBrowser.install(screen);
    }

    private Credentials login(String user) throws Exception {
        SignInServer.setNextUser(user);
        AtomicReference<Object> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        new Auth0Util(screen).login(new AuthCallback() {
            @Override public void onSuccess(Credentials credentials) { result.set(credentials); done.countDown(); }
            @Override public void onFailure(AuthenticationException e) { result.set(e); done.countDown(); }
            @Override public void onFailure(Dialog dialog) { result.set(dialog); done.countDown(); }
        });
        // login only sends the page out; the callback can fire only after this browser step
        // resumes the SDK, so the latch is awaited afterwards.
        assertTrue(SignInBrowser.openAndReturn(screen));
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // If login ended in a failure callback, this cast throws ClassCastException and the test
        // fails there.
        return (Credentials) result.get();
    }

    @Test
    public void loginStoresTheCredentialsWhoseClaimsTheAppReads() throws Exception {
        Auth0Util util = new Auth0Util(screen);
        assertFalse(util.isLoggedIn());

        Credentials credentials = login("twocards");

        assertEquals("twocards@example.com", util.getRegisteredEmail(credentials));
        assertTrue(util.getEmailVerifiedFromIdToken(credentials));
        assertTrue(util.getIsSignupCompletedFromIdToken(credentials));
        assertEquals(2, util.getOpCardsFromIdToken(credentials));
        PreferencesManager.setAircardNumber("200000000022");
        assertTrue(util.isLinkedAirCard(credentials));
        // A successful login is expected to set the benefit-repository update flag in preferences
        // as well.
        assertTrue(PreferencesManager.getUpdateBenefitRepository());
        assertTrue(util.isLoggedIn());
    }

    @Test
    public void aUserWithoutALinkedCardIsNotLoggedIn() throws Exception {
        Credentials credentials = login("nocard");

        assertEquals(0, new Auth0Util(screen).getOpCardsFromIdToken(credentials));
        // Valid credentials with 0 cards still count as logged out.
        assertFalse(new Auth0Util(screen).isLoggedIn());
    }

    @Test
    public void renewAuthStoresNewTokensAndFailsOnceTheRefreshTokenIsUnknown() throws Exception {
        Credentials first = login("member");

        Object renewed = renew(first);
        // Each renewal must bring a new access token.
        assertNotEquals(first.getAccessToken(), ((Credentials) renewed).getAccessToken());
        AtomicReference<Object> stored = new AtomicReference<>();
        // stored is read with no wait on the latch, so the callback must have run before
        // getCredentials returns.
        Auth0Util.getCredentials(screen, callback(stored, new CountDownLatch(1)));
        assertEquals(((Credentials) renewed).getAccessToken(), ((Credentials) stored.get()).getAccessToken());
        // The refresh answered no new refresh token: the stored set renews again with the first one.
        assertTrue(renew((Credentials) stored.get()) instanceof Credentials);

        SignInServer.reset();
        // After the reset the server no longer knows the first refresh token, so renewal fails and
        // the callback receives a title String.
        assertTrue(renew(first) instanceof String);
    }

    @Test
    public void logoutGoesThroughTheSignInServiceAndClearsTheLogin() throws Exception {
        login("member");
        // Cleared so that the logout event is the first one recorded.
        Tracker.clear();

        // Logout sends the sign-in service's logout page out, and the browser step below follows
        // it back to the app.
        new Logic(screen).logout(new HashMap<>());
        assertTrue(SignInBrowser.openAndReturn(screen));

        assertFalse(new Auth0Util(screen).isLoggedIn());
        assertEquals("logout", Tracker.events().get(0).name);
    }

    private Object renew(Credentials credentials) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        Auth0Util.renewAuth(screen, credentials, callback(result, done));
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return result.get();
    }

    /**
     * Each outcome counts the latch down once, so a single await covers both success and failure.
     */
    private static ExBaseCallback callback(AtomicReference<Object> result, CountDownLatch done) {
        return new ExBaseCallback() {
            @Override public void onSuccess(Credentials credentials) { result.set(credentials); done.countDown(); }
            @Override public void onFailure(String title) { result.set(title); done.countDown(); }
        };
    }
}
