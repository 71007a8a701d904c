/*
 * Asks the system for one location fix and delivers the outcome as a Message to the handler passed
 * to the constructor. startOnce picks a provider, registers a listener on the main looper and
 * posts a timeout. Whichever comes first, a fix or the timeout, calls stop and then report. While
 * a request is running, listener is non-null; stop clears it and the pending timeout together.
 * Because the timeout reports RESULT_OK with the last known location, a RESULT_OK message may
 * carry a null obj.
 */
package com.lv.imanara.core.model.view.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lv.imanara.core.base.util.LogUtil;

/**
 * Gets the device location once and reports it to the given handler: what 0 with the Location
 * as obj, or what -1 when no provider is on or the location cannot be asked for. When no fix
 * comes within the time limit, the provider's last known location (possibly null) is reported.
 * The location permission must be granted before startOnce.
 */
public class LocationManager {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;
    /**
     * Thirty seconds, counted from a successful registration, before falling back to the last
     * known location.
     */
    private static final long TIMEOUT_MILLIS = 30_000;

    private final Handler callbackHandler;
    /**
     * Uses the main looper, the same looper the location callbacks run on, so the timeout and
     * onLocationChanged run on one thread and cannot interleave.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private android.location.LocationManager systemManager;
    private LocationListener listener;

    public LocationManager(Activity activity, Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    @SuppressLint("MissingPermission")
    public void startOnce(Activity activity) {
        // Cancels any earlier request first, so repeated calls do not leave two listeners or two
        // timeouts running.
        stop();
        systemManager = (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        final String provider = selectProvider();
        if (provider == null) {
            LogUtil.e("LocationManager: no location provider is enabled");
            report(RESULT_FAILED, null);
            return;
        }
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                stop();
                report(RESULT_OK, location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // A minimum time and distance of 0 ask for updates as often as the provider gives
            // them; the first update ends the request.
            systemManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtil.e("LocationManager: " + e);
            // Cleared so that stop finds nothing to remove; the return below also keeps the
            // timeout from being posted for a request that never started.
            listener = null;
            report(RESULT_FAILED, null);
            return;
        }
        timeoutHandler.postDelayed(() -> {
            // When stop or a fix has already ended the request, listener is null and nothing is
            // reported.
            if (listener == null) return;
            stop();
            // Reported as success even when the last known location is null.
            report(RESULT_OK, lastKnownLocation(provider));
        }, TIMEOUT_MILLIS);
    }

    /**
     * Stops waiting for a location; nothing is reported afterwards.
     */
    public void stop() {
        // A null token removes every pending callback on this handler, and the timeout is the only
        // thing this class posts to it.
        timeoutHandler.removeCallbacksAndMessages(null);
        if (systemManager != null && listener != null) {
            systemManager.removeUpdates(listener);
        }
        listener = null;
    }

    private String selectProvider() {
        // GPS wins when both providers are on.
        if (systemManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            return android.location.LocationManager.GPS_PROVIDER;
        }
        if (systemManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            return android.location.LocationManager.NETWORK_PROVIDER;
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    private Location lastKnownLocation(String provider) {
        try {
            return systemManager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        }
    }

    private void report(int what, Location location) {
        // Message.obtain takes a pooled message; sendToTarget queues it on the callback handler's
        // looper, so the result arrives on that handler's thread.
        Message msg = Message.obtain(callbackHandler, what, location);
        msg.sendToTarget();
    }
}
