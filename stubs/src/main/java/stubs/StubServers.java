// Stand-in support: starts the replacement servers in this process, on 127.0.0.1 at the ports
// the app's settings name (MA-BaaS 18080, app server 18081, postal code 18082, sign-in 18083,
// web pages 18084).
package stubs;

import stubs.appserver.AppServer;
import stubs.auth0.SignInServer;
import stubs.mabaas.MaBaasServer;
import stubs.web.WebPageServer;
import stubs.zipcode.ZipCodeServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.CountDownLatch;

public final class StubServers {
    public static final int MA_BAAS_PORT = 18080;
    public static final int APP_SERVER_PORT = 18081;
    public static final int ZIP_CODE_PORT = 18082;
    public static final int SIGN_IN_PORT = 18083;
    public static final int WEB_PAGES_PORT = 18084;

    private static boolean started;
    /** Marks, in the process's properties, the servers of this class loader (one per Robolectric sandbox). */
    private static final Object OWNER = new Object();

    private StubServers() {
    }

    /**
     * Starts every server once; later calls do nothing, unless another sandbox's servers have taken the
     * ports since ({@link Http#bind}), in which case this sandbox's start again.
     */
    public static synchronized void startAll() {
        if (started && System.getProperties().get("stubs.owner") == OWNER) {
            return;
        }
        System.getProperties().put("stubs.owner", OWNER);
        try {
            MaBaasServer.start(MA_BAAS_PORT);
            AppServer.start(APP_SERVER_PORT);
            ZipCodeServer.start(ZIP_CODE_PORT);
            SignInServer.start(SIGN_IN_PORT);
            WebPageServer.start(WEB_PAGES_PORT);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        started = true;
    }

    /** Puts every server's state back to its data file (between tests). */
    public static synchronized void reset() {
        MaBaasServer.reload();
        AppServer.reload();
        ZipCodeServer.reload();
        SignInServer.reset();
        WebPageServer.reset();
    }

    public static void main(String[] args) throws InterruptedException {
        startAll();
        System.out.println("stub servers listening on 127.0.0.1:" + MA_BAAS_PORT + "," + APP_SERVER_PORT + ","
                + ZIP_CODE_PORT + "," + SIGN_IN_PORT + "," + WEB_PAGES_PORT);
        new CountDownLatch(1).await();
    }
}
