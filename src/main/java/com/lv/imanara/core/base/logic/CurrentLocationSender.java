/*
 * start builds a LocationManager that replies through a Handler on the main looper and asks it for
 * a single fix. onFound stores the fix in User as the current location, starts the MA-BaaS send
 * and tells the listener without waiting for the answer. stop cancels both the location request
 * and the send, and start calls it first, so a restart drops the earlier manager and request.
 */
package com.lv.imanara.core.base.logic;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiResult;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LocationManager;
import com.lv.imanara.core.module.data.LVLocation;

import rx.Observer;
import rx.Subscription;

/**
 * Gets the device location once (the permission is granted before start), stores it as the user's
 * current location, sends it to MA-BaaS and tells the listener.
 */
public class CurrentLocationSender {

    public interface OnLocationFoundListener {
        void onLocationFound(Location location);
    }

    private final MAActivity mActivity;
    private OnLocationFoundListener mListener;
    private LocationManager mLocationManager;
    private Subscription mSubscription;

    public CurrentLocationSender(MAActivity activity) {
        mActivity = activity;
    }

    public void setOnLocationFoundListener(OnLocationFoundListener listener) {
        mListener = listener;
    }

    public void start() {
        stop();
        // The Handler uses the main looper, so onFound, the User update and the listener all run
        // on the main thread.
        mLocationManager = new LocationManager(mActivity, new Handler(Looper.getMainLooper(), msg -> {
            // Only a RESULT_OK message carrying a location is used; other messages are still
            // consumed by returning true.
            if (msg.what == LocationManager.RESULT_OK && msg.obj != null) {
                onFound((Location) msg.obj);
            }
            return true;
        }));
        mLocationManager.startOnce(mActivity);
    }

    private void onFound(Location location) {
        LVLocation current = new LVLocation(location.getLatitude(), location.getLongitude());
        User.getInstance().setCurrentLocation(current);
        // The send's answer is only logged, and a failure does not keep the listener from being
        // told.
        mSubscription = MaBaasApiUtil.execSendCurrentLocation(current.getLat(), current.getLon(),
                mActivity.getWindowId(), mActivity.getUserAgent(), new Observer<MaBaasApiResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("CurrentLocationSender onError " + e);
                    }

                    @Override
                    public void onNext(MaBaasApiResult result) {
                        LogUtil.d("CurrentLocationSender " + result.stat);
                    }
                }, e -> e);
        // The listener receives the raw Location right after the send starts, not after the server
        // answers.
        if (mListener != null) {
            mListener.onLocationFound(location);
        }
    }

    public void stop() {
        if (mLocationManager != null) {
            mLocationManager.stop();
        }
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
