package com.lv.imanara.core.base.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lv.imanara.core.base.util.LogUtil;

/**
 * バックグラウンド処理(WorkManager)の登録
 */
public class WorkerManager {

    private static final String WORK_NAME_FCM_REGISTRATION = "MAFCMRegistrationWorker";

    private WorkerManager() {
    }

    /**
     * FCM トークンの取得・登録を、通信できるときに一度行うよう予約する。予約済みのものは置き換える。
     */
    public static void enqueueMAFCMRegistrationWorker(Context context) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MAFCMRegistrationWorker.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME_FCM_REGISTRATION, ExistingWorkPolicy.REPLACE, request);
    }

    /**
     * FCM トークンを取得する。取得できなければ WorkManager が後でやり直す。
     */
    public static class MAFCMRegistrationWorker extends Worker {

        public MAFCMRegistrationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            try {
                String token = Tasks.await(FirebaseMessaging.getInstance().getToken());
                LogUtil.d("MAFCMRegistrationWorker token:" + token);
                return Result.success();
            } catch (Exception e) {
                LogUtil.e("MAFCMRegistrationWorker " + e);
                return Result.retry();
            }
        }
    }
}
