/*
 * Schedules the FCM registration worker as a one-time job under a fixed unique name.
 */
package com.lv.imanara.core.base.manager;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * バックグラウンド処理の登録 (WorkManager)
 */
public class WorkerManager {

    /** FCM トークン登録の作業名。同時に1件だけ予約する。 */
    public static final String WORK_NAME_MA_FCM_REGISTRATION = "MAFCMRegistrationWorker";

    private WorkerManager() {
    }

    /**
     * FCM トークンの取得・MA-BaaS への登録を予約する。予約済みの登録は新しい予約に置き換わる。
     */
    public static void enqueueMAFCMRegistrationWorker(Context context) {
        // With REPLACE, a job already queued or running under this name is cancelled before the
        // new request is enqueued; the request sets no constraints.
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME_MA_FCM_REGISTRATION,
                ExistingWorkPolicy.REPLACE, new OneTimeWorkRequest.Builder(MAFCMRegistrationWorker.class).build());
    }
}
