/*
 * Runs the app's launch sequence and then hands off to the next screen. Each resume resets the
 * progress flags, unless the sequence already finished. It then starts a version check, clears
 * saved shop-search state and starts a background thread that polls the flags. Version-check
 * callbacks start a second stage: FCM registration, the member-attribute fetch and the benefit
 * fetch. When an update is needed they also start a common-resource download behind a progress
 * dialog. Each completion sets one flag, and open dialogs clear mDialogShown until dismissed. When
 * every flag holds, the thread calls transNextActivity, which routes to the introduction, terms,
 * member registration or, through Auth0 credentials, a top screen.
 */
package com.lv.imanara.module.basic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.auth0.android.result.Credentials;
import com.lv.imanara.core.base.logic.CommonResourceUpdater;
import com.lv.imanara.core.base.logic.FloatingAdvertisementFetcher;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.logic.MemberInfoMultiListUpdater;
import com.lv.imanara.core.base.logic.VersionChecker;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.manager.WorkerManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.FCMUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.NotificationHelper;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LVProgressDialog;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.core.module.data.ShopSearchCondition;
import com.lv.imanara.module.benefits.BenefitRepositoryImpl;
import com.dortalor.R;
import com.elvorio.opapp.auth0.Auth0Util;
import com.elvorio.opapp.auth0.ExBaseCallback;

import io.karte.android.tracking.Tracker;

import java.util.HashMap;

public class OpeningActivity extends MAActivity {

    /**
     * Bundle keys written by onSaveInstanceState and read by both onCreateCalled and
     * onRestoreInstanceState. Each key maps to exactly one progress flag below.
     */
    private static final String STATE_BENEFIT_FETCH_FINISHED = "STATE_BENEFIT_FETCH_FINISHED";
    private static final String STATE_CONNECT_FINISHED = "STATE_CONNECT_FINISHED";
    private static final String STATE_CM_CONNECT_FINISHED = "STATE_CM_CONNECT_FINISHED";
    private static final String STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED =
            "STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED";
    private static final String STATE_DIALOG_SHOWN = "STATE_DIALOG_SHOWN";
    private static final String STATE_THREAD_STOPPED = "STATE_THREAD_STOPPED";
    private static final String STATE_ALL_PROCESS_FINISHED = "STATE_ALL_PROCESS_FINISHED";
    private static final String STATE_BACK_KEY_PRESSED = "STATE_BACK_KEY_PRESSED";

    /**
     * Request code for IntroductionActivity. onActivityResult matches it to record the
     * introduction as shown and to continue routing.
     */
    private static final int REQ_CODE_TUTORIAL_ACTIVITY = 1000;
    private static final int REQ_CODE_TERMS_OF_USE_ACTIVITY = TermsOfUseActivity.REQUEST_CODE;

    /**
     * A new instance is built on every getCommonResource call. onPause hides whichever instance is
     * current, and the null check covers runs where no download was needed.
     */
    private LVProgressDialog mLVProgressDialog;

    /**
     * Set by the benefit fetch callback. The waiting thread waits on it only while
     * BenefitRepositoryImpl still reports an all-fetch listener.
     */
    private boolean mBenefitFetchFinished = false;

    /**
     * Set when the version and common-resource step is done: directly by onChecked or
     * onNewerVersionAvailable when no update is needed, by onCheckFailed, or by the resource
     * updater's onSucceeded. It is cleared on maintenance and is not set on a forced update, so
     * the waiting thread keeps polling in those cases.
     */
    private boolean mConnectFinished = false;
    /**
     * Set synchronously by getFloatingAdvertisement, so it is already true when the waiting thread
     * first checks it.
     */
    private boolean mCMConnectFinished = false;
    /**
     * Set only when the member-attribute fetch succeeds. On failure the app-finish dialog is shown
     * instead and this stays false.
     */
    private boolean mMemberInfoMultiConnectFinished = false;
    /**
     * True means no blocking dialog is open. Each dialog clears it when shown and sets it again
     * from the buttons that let startup go on. It starts true so the waiting thread is not held
     * before any dialog appears.
     */
    private boolean mDialogShown = true;
    /**
     * Set by onPause. The waiting thread reads it after each sleep and returns without routing.
     */
    private boolean mThreadStopped = false;

    /**
     * Set only by the waiting thread, just before transNextActivity. Once true, onResume no longer
     * resets the flags or restarts the first stage and the waiting thread.
     */
    private boolean allProcessFinished = false;
    /**
     * Set in onKeyDown. When all waits end, the waiting thread finishes this activity instead of
     * routing.
     */
    private boolean backKeyPressed = false;

    /**
     * Set only in the final routing branch of transNextActivity. It makes that branch run once and
     * stops the Tracker.view call in onResume after routing has begun.
     */
    private boolean mIsTransNextActivity = false;

    private VersionChecker mVersionChecker;
    private CommonResourceUpdater mCommonResourceUpdater;
    private MemberInfoMultiListUpdater mMemberInfoMultiFetcher;
    private FloatingAdvertisementFetcher mFloatingAdvertisementFetcher;

    /**
     * The caller's bundle is stored under the extra key shown. NEW_TASK with MULTIPLE_TASK makes
     * the launch open a new task even when one already exists. NEW_TASK is also what Android
     * requires for startActivity from a non-Activity context.
     */
    public static Intent createNewTaskIntent(final Context context,final Bundle bundle) {
        Intent intent = new Intent(context, OpeningActivity.class);

        intent.putExtra("this_is_FCM_key", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opening);
        // Resets the stored login top card number on every creation. SettingActivity checks the
        // prefix of this value, and "0" matches none of its prefixes, so the mile-exchange item
        // stays hidden until the value is replaced.
        PreferencesManager.setLoginTopCardNumber("0");

        // 特典情報の更新フラグを立てる
        PreferencesManager.setUpdateBenefitRepository(true);
    }

    /**
     * The restored values matter mostly for allProcessFinished, because onResume resets every
     * other flag whenever that one is false.
     */
    @Override
    public void onCreateCalled(final Bundle savedInstanceState) {
        LogUtil.d("OpeningActivity onCreateCalled");
        enableToolbarUpButton(false);
        hideTabBar();

        // Restore the saved state when this Activity is recreated.
        if (savedInstanceState != null) {
            LogUtil.d("OpeningActivity onCreateCalled savedInstanceState not null");
            mBenefitFetchFinished = savedInstanceState.getBoolean(STATE_BENEFIT_FETCH_FINISHED);
            mConnectFinished = savedInstanceState.getBoolean(STATE_CONNECT_FINISHED);
            mCMConnectFinished = savedInstanceState.getBoolean(STATE_CM_CONNECT_FINISHED);
            mMemberInfoMultiConnectFinished = savedInstanceState.getBoolean(STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED);
            mDialogShown = savedInstanceState.getBoolean(STATE_DIALOG_SHOWN);
            mThreadStopped = savedInstanceState.getBoolean(STATE_THREAD_STOPPED);
            allProcessFinished = savedInstanceState.getBoolean(STATE_ALL_PROCESS_FINISHED);
            backKeyPressed = savedInstanceState.getBoolean(STATE_BACK_KEY_PRESSED);
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d("OpeningActivity onRestoreInstanceState");

        // Repeats the reads done in onCreateCalled. These values are overwritten again in onResume
        // unless allProcessFinished was saved as true.
        mBenefitFetchFinished = savedInstanceState.getBoolean(STATE_BENEFIT_FETCH_FINISHED);
        mConnectFinished = savedInstanceState.getBoolean(STATE_CONNECT_FINISHED);
        mCMConnectFinished = savedInstanceState.getBoolean(STATE_CM_CONNECT_FINISHED);
        mMemberInfoMultiConnectFinished = savedInstanceState.getBoolean(STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED);
        mDialogShown = savedInstanceState.getBoolean(STATE_DIALOG_SHOWN);
        mThreadStopped = savedInstanceState.getBoolean(STATE_THREAD_STOPPED);
        allProcessFinished = savedInstanceState.getBoolean(STATE_ALL_PROCESS_FINISHED);
        backKeyPressed = savedInstanceState.getBoolean(STATE_BACK_KEY_PRESSED);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("OpeningActivity onSaveInstanceState");
        // Every flag is saved except mIsTransNextActivity, so after recreation the once-only
        // routing guard starts false again.
        outState.putBoolean(STATE_BENEFIT_FETCH_FINISHED, mBenefitFetchFinished);
        outState.putBoolean(STATE_CONNECT_FINISHED, mConnectFinished);
        outState.putBoolean(STATE_CM_CONNECT_FINISHED, mCMConnectFinished);
        outState.putBoolean(STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED, mMemberInfoMultiConnectFinished);
        outState.putBoolean(STATE_DIALOG_SHOWN, mDialogShown);
        outState.putBoolean(STATE_THREAD_STOPPED, mThreadStopped);
        outState.putBoolean(STATE_ALL_PROCESS_FINISHED, allProcessFinished);
        outState.putBoolean(STATE_BACK_KEY_PRESSED, backKeyPressed);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Send log (screen name)
        // ※ The log information is input data for tools such as Google Analytics.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    private static final String SCREEN_NAME = "起動画面";

    @Override
    protected void onResume() {
        super.onResume();

        // When the sequence has not finished, it is rebuilt from scratch. Flags set by work that
        // onPause cancelled cannot be trusted, so they are all cleared first.
        if (!allProcessFinished) {
            // 再開時の状態を全処理開始前の状態に戻す。
            mBenefitFetchFinished = false;
            mConnectFinished = false;
            mCMConnectFinished = false;
            mMemberInfoMultiConnectFinished = false;
            // Set back to true so a dialog from before the pause does not hold the new waiting
            // thread. Any dialog shown again clears it.
            mDialogShown = true;
            // Cleared before startWaitingProcesses so the new thread does not return on its first
            // check.
            mThreadStopped = false;
            backKeyPressed = false;

            // 第一段階処理の実行
            startFirstStageProcesses();

            // 待ち処理の実行 (once routed, onActivityResult routes on; a new waiting thread would route twice)
            startWaitingProcesses();
        }

        // karteにOpeningアクセスを計測。
        if (!mIsTransNextActivity) {
            // Records the screen view on each resume until the final routing branch has set
            // mIsTransNextActivity.
            Tracker.view("GM_CM_01", "スプラッシュ");
        }
    }

    private void showLogEnabledToast() {}

    @Override
    public void onPause() {
        super.onPause();
        // Cancel the pending benefit fetches and all running processes.
        BenefitRepositoryImpl.getInstance(this).cancel();
        if (mVersionChecker != null) {
            mVersionChecker.cancel();
        }
        if (mCommonResourceUpdater != null) {
            mCommonResourceUpdater.cancel();
        }
        if (mFloatingAdvertisementFetcher != null) {
            mFloatingAdvertisementFetcher.cancel();
        }
        if (mMemberInfoMultiFetcher != null) {
            mMemberInfoMultiFetcher.cancel();
        }
        if (mLVProgressDialog != null) {
            mLVProgressDialog.hide();
        }
        // 待ち処理の中断フラグを立てる
        mThreadStopped = true;
    }

    /**
     * Start the process of the first stage.
     */
    private void startFirstStageProcesses() {
        // Also called from the maintenance dialog as a retry. The waiting thread started in
        // onResume keeps polling and picks up the flags this new run sets.
        LogUtil.d("OpeningActivity startFirstStageProcesses");
        // Starts the asynchronous version check first. The shop-search resets below run
        // immediately, without waiting for its result.
        getVersionUp();
        // 位置情報をクリア
        User.getInstance().saveCenterPositionOfShopSearchMap(new LVLocation());
        // テンポラリ検索条件クリア
        ShopSearchConditionUtil.setTemporaryShopSearchCondition(new ShopSearchCondition());
        // 設定初期化
        ShopSearchConditionUtil.overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition();
        // 店舗検索の画面状態保持クリア
        User.getInstance().setSavedCurrentStateOfShopSearchConditionView(false);
        User.getInstance().setSavedCurrentStateOfShopSearchResultView(false);
    }

    /**
     * Version up process
     * Connect to the server and check the version.
	 * If it is an older version than the version that can be used, display the version upgrade dialog and start the next processing.
     */
    private void getVersionUp() {
        LogUtil.d("OpeningActivity getVersionUp");
        // Cancels the previous checker before replacing it, because each resume and the
        // maintenance retry both call here.
        if (mVersionChecker != null) {
            mVersionChecker.cancel();
        }
        mVersionChecker = new VersionChecker(OpeningActivity.this, new VersionChecker.VersionCheckListener() {
            /**
             * Callback when version check is completed.
             *
             * @param isUpdated true: common resource information update is required / false: no need to update
             */
            @Override
            public void onChecked(final boolean isUpdated) {
                LogUtil.d("OpeningActivity VersionChecker onChecked shouldCommonResourceUpdate: " + isUpdated);
                // The second stage starts before any common-resource download, so the member,
                // benefit and FCM work run alongside it. When an update is needed,
                // mConnectFinished waits for the download's onSucceeded.
                startSecondStageProcesses();

                if (isUpdated) {
                    getCommonResource();
                } else {
                    mConnectFinished = true;
                }
            }

            /**
             * Callback when a newer version is available.
             *
			 * @param isUpdated true: common resource information update is required / false: no need to update
			 */
            @Override
            public void onNewerVersionAvailable(final boolean isUpdated) {
                // No second stage starts here. It starts only when the user picks the continue
                // button of the normal version-up dialog.
                LogUtil.d("OpeningActivity VersionChecker onNewerVersionAvailable shouldCommonResourceUpdate: " + isUpdated);
                // 通常バージョンアップダイアログを表示する
				showNormalVersionUpDialog();

				// The resource download still starts while the dialog is open. The waiting thread
				// needs both mConnectFinished and mDialogShown before it can move on.
				if (isUpdated) {
					getCommonResource();
				} else {
					mConnectFinished = true;
				}
			}

			/**
			 * Callback when a version up is required.
			 *
			 * @param isUpdated true: common resource information update is required / false: no need to update
             */
            @Override
            public void onMustVersionUp(final boolean isUpdated) {
                // Neither mConnectFinished nor any second-stage work is set up here, and isUpdated
                // is only logged. The waiting thread polls until the user leaves through the
                // dialog or onPause stops it.
                LogUtil.d("OpeningActivity VersionChecker onMustVersionUp shouldCommonResourceUpdate: " + isUpdated);
                // 強制バージョンアップダイアログを表示する
                showForceVersionUpDialog();
            }

            /**
             * Callback when version check fails
             */
            @Override
            public void onCheckFailed() {
                LogUtil.d("OpeningActivity VersionChecker onCheckFailed");
                // 初期化処理を継続する
                mConnectFinished = true;
                // Unlike onChecked, no common-resource download is tried after a failed check,
                // even though the second stage still starts.
                startSecondStageProcesses();
            }

            /**
             * Callback when the server is under maintenance.
             */
			@Override
			public void onUnderMaintenance(final String message) {
				LogUtil.d("OpeningActivity VersionChecker onUnderMaintenance");
				// 初期化の途中の中断を自動継続しない。
				mConnectFinished = false;

				// メンテナンス中ダイアログを表示する
				DialogUtil.showUnderMaintenance(OpeningActivity.this, message, (dialog, which) -> {
						// Dismissing restarts only the first stage. A new version check then
						// decides again whether the second stage runs.
						mDialogShown = true;
						dialog.dismiss();
						// 第一段階処理をやり直す
						startFirstStageProcesses();
                });
            }
        });
        mVersionChecker.check();
    }

    /**
     * Get common resource information.
     */
    private void getCommonResource() {
        LogUtil.d("OpeningActivity getCommonResource");

        // プログレスバーを画面に表示
        mLVProgressDialog = new LVProgressDialog(OpeningActivity.this, getStr("lbl_update_progress"), null, 100, 50);
        // Shown before the updater exists. onProceed advances it, and both onSucceeded and
        // onFailed hide it.
        mLVProgressDialog.show();
        // 共通リソース情報の取得
        if (mCommonResourceUpdater != null) {
            // Cancels a previous updater so that only the latest one reports to the dialog created
            // above.
            mCommonResourceUpdater.cancel();
        }
        mCommonResourceUpdater = new CommonResourceUpdater(OpeningActivity.this, new CommonResourceUpdater.CommonResourceFetchedListener() {

            @Override
            public void onProceed() {
                LogUtil.d("OpeningActivity CommonResourceUpdater onProceed");
                mLVProgressDialog.proceed();
            }

            @Override
            public void onSucceeded() {
                LogUtil.d("OpeningActivity CommonResourceUpdater onSucceeded");
				mLVProgressDialog.hide();
				mConnectFinished = true;
            }

            @Override
            public void onFailed(final Throwable t) {
                LogUtil.d("OpeningActivity CommonResourceUpdater onFailed" + t);
				// Only hides the dialog and shows a toast. mConnectFinished is left unchanged. The
				// throwable's text is appended to the message, or nothing when it is null.
				mLVProgressDialog.hide();
				MAToast.makeText(
						OpeningActivity.this,
						getStr("dlg_update_data_false") + (t != null ? t.toString() : ""),
						Toast.LENGTH_LONG).show();
			}
		});
		mCommonResourceUpdater.execute();
    }

    /**
     * Start the process of the second step.
     */
    private void startSecondStageProcesses() {
        // Reached from onChecked, onCheckFailed and the normal version-up dialog's continue
        // button. Each call restarts the fetches below, and the member fetcher cancels its
        // predecessor first.
        LogUtil.d("OpeningActivity startSecondStageProcesses");
        registerFCM();
        getMemberInfoMulti();
        getFloatingAdvertisement();

        showLogEnabledToast();

        // Benefit information acquisition.
        BenefitRepositoryImpl.getInstance(this).fetchAll(isFinished -> {
            LogUtil.d("OpeningActivity BenefitFetch finished:" + isFinished);
            mBenefitFetchFinished = true;
        }, this);
    }

    /**
     * Register / Update FCM Token.
     */
    private void registerFCM() {
        LogUtil.d("OpeningActivity registerFCM");
        // Registration is handed to a background worker, and only when Play services are
        // available. Nothing in the launch sequence waits on it.
        if (FCMUtil.isGooglePlayServicesAvailable(this)) {
			WorkerManager.enqueueMAFCMRegistrationWorker(this);
		}
	}

    /**
	 * 会員属性を取得する。
     */
    private void getMemberInfoMulti() {
        LogUtil.d("OpeningActivity getMemberInfoMulti");
        // Cancels the earlier fetcher, because every second-stage run creates a new one.
        if (mMemberInfoMultiFetcher != null) {
            mMemberInfoMultiFetcher.cancel();
        }
        mMemberInfoMultiFetcher = new MemberInfoMultiListUpdater(this, new MemberInfoMultiListUpdater.MemberInfoMultiListUpdateListener() {
            /**
	 * 会員属性情報の取得通信に成功した時に呼び出されるコールバック。
             */
            @Override
            public void onSucceeded() {
                LogUtil.d("OpeningActivity getMemberInfoMulti MemberInfoMultiListUpdater onSucceeded");
                mMemberInfoMultiConnectFinished = true;
            }

            /**
             * Callback called when getting member attribute information fails.
             */
            @Override
            public void onFailed() {
                LogUtil.d("OpeningActivity getMemberInfoMulti MemberInfoMultiListUpdater onFailed");
                // 会員属性の取得に失敗した
                showAppFinishDialog();
            }
        });
        mMemberInfoMultiFetcher.start();
    }

    /**
     * Get floating advertisements information.
     */
    private void getFloatingAdvertisement() {
        LogUtil.d("OpeningActivity getMemberInfoMulti getFloatingAdvertisement");

        // 広告情報は取得せず完了扱いとする
        mCMConnectFinished = true;
    }

    /**
     * Display a dialog informing that application initialization could not be completed.
     */
    private void showAppFinishDialog() {
        // Cleared before the dialog appears so the waiting thread holds while it is open. OK sets
        // it back but also moves the task to the background.
        mDialogShown = false;
        // アプリ初期化失敗したためOK押下時の処理をアプリ終了処理とする
        DialogUtil.showAlertDialog(this, null, getStr("app_initialize_ng"), "OK", (dialog, which) -> {
                mDialogShown = true;
                dialog.dismiss();
                moveTaskToBack(true);
        }, null, null, null, null, false);
    }

    /**
     * Version upgrade dialog (Normal).
     */
    private void showNormalVersionUpDialog() {
        mDialogShown = false;
        // The store button moves the task back without setting mDialogShown, so routing cannot
        // happen from that branch. The other button sets it and starts the second stage.
        DialogUtil.showNormalVersionUpDialog(this,
                (dialog, which) -> {
                    // GooglePlayを開く
                    CoreUtil.startGooglePlay(OpeningActivity.this);
                    moveTaskToBack(true);
                },
                (dialog, which) -> {
                    // 通常版のバージョンアップを行わないためOK押下で次画面へ
                    mDialogShown = true;
                    dialog.dismiss();
                    startSecondStageProcesses();
                });
	}

	/**
     * Upgrade dialog (force)
     */
    private void showForceVersionUpDialog() {
        // Both buttons end by moving the task to the back. This path never sets mConnectFinished,
        // so the waiting thread does not route.
        mDialogShown = false;

        DialogUtil.showForceVersionUpDialog(this,
                (dialog, which) -> {
                    // 強制アップデート処理
                    // GooglePlayを開く
                    CoreUtil.startGooglePlay(OpeningActivity.this);
                    moveTaskToBack(true);
                },
                (dialog, which) -> {
                    // 強制的アップデートで何もしない場合終了させる
                    mDialogShown = true;
                    dialog.dismiss();
                    moveTaskToBack(true);
                });
    }

    /**
     * Wait process (next screen transition process)
     * Only in the case where information required at the next screen transition has been acquired and the server connection is completed, the screen is transitioned to the next screen.
     */
    private void startWaitingProcesses() {
        // Polls the shared flags every 500 ms on a plain background thread. The benefit flag
        // counts only while a listener is registered. Example: version done with no update,
        // advertisements done, no dialog, member info succeeded and no benefit listener left; the
        // loop exits even if mBenefitFetchFinished is false.
        Runnable runnable = () -> {
            LogUtil.e("待ち処理:" + mConnectFinished + ":" + mDialogShown + ":" + mCMConnectFinished + ":" +
                    mMemberInfoMultiConnectFinished + ":" + mBenefitFetchFinished);
            while (!mConnectFinished ||
                    !mCMConnectFinished ||
                    !mDialogShown ||
                    !mMemberInfoMultiConnectFinished ||
                    (BenefitRepositoryImpl.getInstance(this).hasOnAllFetchFinishListener() && !mBenefitFetchFinished)) {
                LogUtil.e("次の画面遷移処理:" + mConnectFinished + ":" + mDialogShown + ":" + mCMConnectFinished + ":" +
                        mMemberInfoMultiConnectFinished + ":" + mBenefitFetchFinished);
                try {
                    Thread.sleep(500);
                    // The stop flag is read only after each sleep. An interrupt skips this read,
                    // is logged when it has a message, and the loop then continues.
                    if (mThreadStopped) return;
                } catch (InterruptedException e) {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        LogUtil.e("OpeningActivity: " + e.getMessage());
                    }
                }
            }
            // Go to the next screen transition process.
            if (backKeyPressed) {
                // バックキーを押した場合後続処理を行わない
                finish();
            } else {
                // Set before routing so that later resumes, such as the return from the
                // introduction or terms screen, skip the restart. transNextActivity runs on this
                // background thread.
                allProcessFinished = true;
                transNextActivity();
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Branch according to the status of the login cooperation module, and move to the next screen.
     */
    private void transNextActivity() {
        // アプリ内導入説明表示状態
        boolean isTutorialDisplayed = PreferencesManager.getIsIntroductionAlreadyDisplayed();

        // ネイティブアプリ内導入説明の表示有無
        // ★ 表示設定でONの場合、ユーザーが初めてアプリを起動した時に一度だけ表示する。
        if (TUTORIAL_TYPE_NATIVE.equals(getIntroductionType()) && !isTutorialDisplayed) {
            // ネイティブアプリ内導入説明へ
            NativeIntroductionUtil.startNativeIntroduction(this);
        }
        // CommonResourceアプリ内導入説明の表示有無
        // ★ 表示設定でONの場合、ユーザーが初めてアプリを起動した時に一度だけ表示する。
        else if (TUTORIAL_TYPE_COMMON_RESOURCE.equals(getIntroductionType()) && !isTutorialDisplayed) {
            // CommonResourceアプリ内導入説明へ
            Intent intent = new Intent(OpeningActivity.this, IntroductionActivity.class);
            // The result comes back in onActivityResult, which records the introduction as shown
            // and calls this method again, so the next branch is tried.
            startActivityForResult(intent, REQ_CODE_TUTORIAL_ACTIVITY);
        }
        // 利用規約表示
        else if (shouldShowSettingTerms() && PreferencesManager.isNotAgreedToTerms()) {
            // 利用規約表示へ
            Intent intent = new Intent(OpeningActivity.this, TermsOfUseActivity.class);
            // On RESULT_OK, onActivityResult calls this method again. It moves past this branch
            // only once isNotAgreedToTerms has turned false.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, REQ_CODE_TERMS_OF_USE_ACTIVITY);
        }
        // 会員情報登録
        else if (shouldShowRegisterMember() && PreferencesManager.getIsRegisterMemberNotYetDisplayed()) {
            // Posted to the UI thread because this method is reached from the waiting thread. The
            // activity finishes right after the member-attribute editor transition.
            runOnUiThread(() -> {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("KEY_CALL_FROM_OPENING", "true");
                new Logic(this).transMemberAttributeEditor(data);
                // 会員情報登録画面へ遷移後はOpeningを終了する
                finish();
            });
        }
        // 上記以外の場合
        else {
            // 通知設定初期化
            NotificationHelper.createDefaultNotificationChannel(getApplicationContext());
            // モジュール側スタートページ 表示へ
            // すでにモジュール側画面遷移が実施済みの場合処理を行わない。
            if (mIsTransNextActivity) {
                // A second arrival here, for example from a later onActivityResult call, returns
                // without routing again.
                return;
            }
            mIsTransNextActivity = true;
            // When initCommandTranslate returns true, nothing more happens here. Otherwise the
            // Auth0 credentials decide the destination.
            if (!initCommandTranslate()) {
                Auth0Util.getCredentials(this, new ExBaseCallback() {
                    @Override
                    public void onSuccess(final Credentials credentials) {
                        Auth0Util util = new Auth0Util(OpeningActivity.this);
                        boolean isOpEmailVerified = util.getEmailVerifiedFromIdToken(credentials);
                        boolean isSignupCompleted = util.getIsSignupCompletedFromIdToken(credentials);
                        int opCardCount = util.getOpCardsFromIdToken(credentials);
                        // top
                        // op_email_verified == true && sign_up_ok == true && op_cards_count >= 1
                        // no_login_top_or_one_id_check
                        // otherwise
                        if (isOpEmailVerified && isSignupCompleted && opCardCount > 0) {
                            // Top is chosen only when all three conditions hold, for example
                            // verified email, signup complete and 1 card. Both other branches make
                            // the same no-login transition, such as verified with signup complete
                            // but 0 cards.
                            HashMap<String, String> cmParams = new HashMap<>();
                            new Logic(OpeningActivity.this).transTopAndClearStack(cmParams);
                        } else if (isOpEmailVerified && !isSignupCompleted && opCardCount == 0) {
                            new Logic(OpeningActivity.this).transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<>());
                        } else {
                            new Logic(OpeningActivity.this).transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<>());
                        }
                    }

                    // A credential error leads to the same no-login transition as every state that
                    // does not qualify for top.
                    @Override
                    public void onFailure(final String error) {
                        // credentials取得時にエラーとなった時に
                        new Logic(OpeningActivity.this).transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<>());
                    }
                });
            }
        }
    }

    private static final String TUTORIAL_TYPE_NATIVE = "native";
    private static final String TUTORIAL_TYPE_COMMON_RESOURCE = "commonResource";
    private static final String TUTORIAL_TYPE_NONE = "none";

    /**
     * Get the type of app tutorial from settings data.
     *
     * @return tutorial type (none / native / commonResource)
     */
    private String getIntroductionType() {
        // Returns the stored string unchanged. Missing settings give "none", which matches neither
        // tutorial branch. Because the constants sit on the left of equals, a null setting also
        // matches neither.
        final ModuleSettingData data = ModuleSettingManager.getInstance().getOpening();
        if (data == null) {
            return TUTORIAL_TYPE_NONE;
        }
        return data.getString("showIntroduction");
    }

    /**
     * Identify whether it is necessary to display the terms.
     *
     * @return true: display is required / false: display not necessary
     */
    private boolean shouldShowSettingTerms() {
        final ModuleSettingData data = ModuleSettingManager.getInstance().getOpening();
        // False when the opening settings are missing, otherwise the stored show_terms boolean.
        return data != null && data.getBoolean("show_terms");
    }

    /**
     * Identify the user needs member information.
     *
     * @return true: member information registration is necessary <br>
     * false: member information registration not necessary
     */
    private boolean shouldShowRegisterMember() {
        final ModuleSettingData data = ModuleSettingManager.getInstance().getOpening();
        // False when the opening settings are missing, otherwise the stored
        // regist_member_attribute boolean.
        return data != null && data.getBoolean("regist_member_attribute");
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only records the press and passes the event on to the default handling. The waiting
            // thread reads the flag only after all its waits end.
            backKeyPressed = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        LogUtil.d("OpeningActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // アプリ内導入説明後の処理
        if (requestCode == REQ_CODE_TUTORIAL_ACTIVITY) {
            // Recorded as shown whatever the result, so the introduction branch is not taken
            // again. Any result other than OK finishes the activity.
            PreferencesManager.setIsIntroductionAlreadyDisplayed(true);
            if (resultCode == RESULT_OK) {
                LogUtil.d("Tutorial finished");
                transNextActivity();
            } else {
                finish();
            }
        }

        // This is a separate if, not an else-if. REQ_CODE_TUTORIAL_ACTIVITY and
        // TermsOfUseActivity.REQUEST_CODE must differ, or one result would run both branches.
        if (requestCode == REQ_CODE_TERMS_OF_USE_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                LogUtil.d("TermOfUse finished");
                transNextActivity();
            } else {
                finish();
            }
        }
    }
}
