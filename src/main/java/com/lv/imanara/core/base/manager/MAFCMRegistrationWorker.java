/*
 * Runs on a WorkManager background thread: it blocks until Firebase returns the FCM token, sends
 * the token to MA-BaaS with the app's user agent, and reports success only when the server answers
 * with STAT_OK.
 */
package com.lv.imanara.core.base.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiResult;

/**
 * FCM トークンを取得し、MA-BaaS に登録する (WorkerManager が予約する)。登録できなかったときは後で再試行する。
 */
public class MAFCMRegistrationWorker extends Worker {

    public MAFCMRegistrationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // Tasks.await blocks this worker thread and throws if the token task fails, which the
            // catch below turns into a retry.
            String token = Tasks.await(FirebaseMessaging.getInstance().getToken());
            MaBaasApiResult result = MaBaasApiUtil.registerPushToken(token, CoreUtil.getUserAgent(getApplicationContext()));
            if (!MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                // 端末の imanara ID がまだ発行されていないときなど。後で再試行する
                LogUtil.e("MAFCMRegistrationWorker " + result.errorCode + " " + result.errorMessage);
                return Result.retry();
            }
            return Result.success();
        } catch (Exception e) {
            LogUtil.e("MAFCMRegistrationWorker " + e);
            return Result.retry();
        }
    }
}
