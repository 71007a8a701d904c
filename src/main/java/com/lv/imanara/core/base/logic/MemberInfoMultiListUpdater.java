/*
 * Requests the member information on each start call and reports the outcome to the listener. A
 * network error or an unusable answer calls onFailed; onSucceeded runs after the id and attributes
 * are stored. The subscription is kept so that cancel can stop delivery.
 */
package com.lv.imanara.core.base.logic;

import android.text.TextUtils;

import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiMemberInfoResult;
import com.lv.imanara.core.maapi.result.entity.MemberInfo;
import com.lv.imanara.core.model.actor.User;

import java.util.HashMap;

import rx.Observer;
import rx.Subscription;

/**
 * Fetches the device's member information from MA-BaaS: stores the imanara id the server holds
 * (issued at the first start) and the member attribute values.
 */
public class MemberInfoMultiListUpdater {

    public interface MemberInfoMultiListUpdateListener {
        void onSucceeded();

        void onFailed();
    }

    private final MAActivity mActivity;
    private final MemberInfoMultiListUpdateListener mListener;
    private Subscription mSubscription;

    public MemberInfoMultiListUpdater(MAActivity activity, MemberInfoMultiListUpdateListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * A second start overwrites the kept subscription, so cancel then stops only the newest
     * request.
     */
    public void start() {
        mSubscription = MaBaasApiUtil.execGetMemberInfo(mActivity.getWindowId(), mActivity.getUserAgent(),
                new Observer<MaBaasApiMemberInfoResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("MemberInfoMultiListUpdater onError " + e);
                        mListener.onFailed();
                    }

                    @Override
                    public void onNext(MaBaasApiMemberInfoResult result) {
                        // An answer without an OK status, or with an empty imanara id, counts as
                        // failure and nothing is stored.
                        if (result == null || !MaBaasApiUtil.STAT_OK.equals(result.stat) || TextUtils.isEmpty(result.imanaraId)) {
                            mListener.onFailed();
                            return;
                        }
                        // The id is stored before the attributes, so it is kept even when the
                        // attribute list is missing.
                        PreferencesManager.setImanaraID(result.imanaraId);
                        // A missing list leaves the stored attributes as they are and still
                        // reports success.
                        if (result.memberInfoList != null) {
                            HashMap<String, String> attributes = new HashMap<>();
                            for (MemberInfo info : result.memberInfoList) {
                                // If the same key comes twice, the later value wins in the map.
                                attributes.put(info.key, info.value);
                            }
                            User.getInstance().updateMemberAttribute(mActivity, attributes);
                        }
                        mListener.onSucceeded();
                    }
                }, e -> e);
    }

    public void cancel() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
