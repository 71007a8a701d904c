package com.lv.imanara.core.base.manager;

import android.content.Context;

import com.lv.imanara.core.base.util.LogUtil;

/**
 * バックグラウンド処理の登録。
 * FCM トークンの登録には Firebase Messaging SDK が要るが、このビルドには配布されていない(取得元の
 * レジストリにない)ため、トークンを取得できず登録は行わない。その旨をログに残す。
 */
public class WorkerManager {

    private WorkerManager() {
    }

    /**
     * FCM トークンの取得・サーバ登録を予約する。Firebase Messaging SDK がないため登録できない。
     */
    public static void enqueueMAFCMRegistrationWorker(Context context) {
        LogUtil.e("WorkerManager#enqueueMAFCMRegistrationWorker: no Firebase Messaging SDK in this build, "
                + "so no FCM token can be registered (" + context.getPackageName() + ")");
    }
}
