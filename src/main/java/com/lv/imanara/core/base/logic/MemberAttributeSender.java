/*
 * Reads each member attribute value stored on the device in the order of
 * MaBaasApiUtil.MEMBER_INFO_KEYS and passes the values by position to execMemberInfo, together
 * with the activity's window id and user agent.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiMemberInfoResult;

import rx.Observer;

/**
 * Sends the member attributes stored on the device to MA-BaaS (execMemberInfo). The answer is only
 * logged.
 */
public class MemberAttributeSender {

    private final MAActivity mActivity;

    public MemberAttributeSender(MAActivity activity) {
        mActivity = activity;
    }

    public void start() {
        // One slot per key. The call below reads indexes 0 to 22, so MEMBER_INFO_KEYS needs at
        // least 23 entries or it throws ArrayIndexOutOfBoundsException.
        String[] v = new String[MaBaasApiUtil.MEMBER_INFO_KEYS.length];
        for (int i = 0; i < v.length; i++) {
            v[i] = MemberAttributeManager.getValue(MaBaasApiUtil.MEMBER_INFO_KEYS[i]);
        }
        // The returned subscription is not kept, so this request cannot be cancelled from here.
        MaBaasApiUtil.execMemberInfo(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11],
                v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22],
                mActivity.getWindowId(), mActivity.getUserAgent(), new Observer<MaBaasApiMemberInfoResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("MemberAttributeSender onError " + e);
                    }

                    @Override
                    public void onNext(MaBaasApiMemberInfoResult result) {
                        LogUtil.d("MemberAttributeSender " + result.stat);
                    }
                }, e -> e);
    }
}
