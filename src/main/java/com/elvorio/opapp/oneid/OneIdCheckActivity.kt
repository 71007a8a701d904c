/*
 * Presents the ONE-ID check screen, where the user either logs in through Auth0, opens
 * registration in a browser, or goes on without an account by having the app server issue an air
 * card. Each path that waits on the network first shows the progress layout and swaps the button
 * listeners for no-ops, and every callback outcome hides the layout and restores the listeners. A
 * successful login stores the access token's subject as the manage code and oneUID.
 * checkCredentialsForLogin then reads ID-token claims to choose between a guidance dialog, the top
 * screen, or a generic error dialog. The skip path saves the issued card number and security code,
 * links the number to KARTE and SFMC, then clears the back stack to the top screen; its failures
 * are shown by the nested AlertDialogFragment, chosen by HTTP status.
 */
package com.elvorio.opapp.oneid

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.authentication.storage.SecureCredentialsManager
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.auth0.android.jwt.JWT
import com.auth0.android.provider.AuthCallback
import com.auth0.android.result.Credentials
import com.lv.imanara.core.base.logic.Logic
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.logic.MAApplication
import com.lv.imanara.core.base.manager.PreferencesManager
import com.lv.imanara.core.base.util.DialogUtil
import com.lv.imanara.core.base.util.LogUtil
import com.dortalor.R
import com.dortalor.databinding.ActivityOneIdCheckBinding
import com.elvorio.opapp.api.AppServerApi
import com.elvorio.opapp.api.entity.response.AirCardIssueResponse
import com.elvorio.opapp.auth0.Auth0Util
import com.elvorio.opapp.sfmc.SFMCManager
import io.karte.android.KarteApp
import io.karte.android.tracking.Tracker
import retrofit.RetrofitError
import rx.Observer

/**
* ONE-ID確認アクティビティ
*/
class OneIdCheckActivity : MAActivity() {

    /**
     * Assigned in onCreateCalled; every handler below reads binding.progressLayout or the buttons,
     * so none of them may run before the layout is set.
     */
    lateinit var binding: ActivityOneIdCheckBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the up button off, the user leaves this screen through back or one of its three
        // buttons.
        enableToolbarUpButton(false)
    }

    override fun onCreateCalled(savedInstanceState: Bundle?) {
        // 画面の設定
        binding = DataBindingUtil.setContentView(this, R.layout.activity_one_id_check)
        binding.apply {
            toolBar.title = getString(R.string.one_id_check_title)
            loginButton.setOnClickListener { login() }
            registerButton.setOnClickListener { register() }
            useWithoutRegistrationButton.setOnClickListener { useWithoutRegistration() }
            // The skip button is hidden once an air card number other than HAS_OP_CARD_NOTHING is
            // stored or a login has happened before, so it is offered only to a user with neither.
            if (PreferencesManager.getAircardNumber() != OneIdUtil.HAS_OP_CARD_NOTHING ||
                PreferencesManager.isLoginOnce()) {
                useWithoutRegistrationButton.visibility = View.GONE
            }
            oneFaqLink.apply {
                text = OneIdUtil.createLinkedFaq(this@OneIdCheckActivity)
                // LinkMovementMethod is needed for the links inside the FAQ text to respond to
                // taps.
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
        // 渡されたエラーメッセージがあれば表示する
        if (intent != null) {
            val message = intent.getStringExtra(Logic.KEY_SHOW_ERROR_MESSAGE)
            // isNullOrEmpty covers both a missing extra and an empty string, so no blank dialog
            // appears.
            if (!message.isNullOrEmpty()) {
                DialogUtil.showAlertDialog(this, message)
            }
        }
    }

    /**
     * 画面表示時のトラッキング
     */
    override fun onResume() {
        super.onResume()
        // Sent on every resume, so returning from the browser or a web screen counts as another
        // view.
        Tracker.view("GM_CM_04", "ONE-ID確認")
        trackLocationPermission()
    }

    /**
     * KeyEvent処理
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // 読み込み中の戻るタップは無視
                when (binding.progressLayout.visibility) { VISIBLE -> true else -> super.dispatchKeyEvent(event) }
            }
            else -> super.dispatchKeyEvent(event)
        }
    }

    /**
     * ONE-ID新規登録ボタンのタップ
     */
    private fun register() {
        // Karteトラッキング
        OneIdUtil.sendKarteEvent("web_view", "web_view11", "ONE-ID新規登録")
        // 新規登録画面に遷移
        OneIdUtil.execRequestBrowser(this@OneIdCheckActivity)
    }

    /**
     * ログインボタンのタップ
     */
    private fun login() {
        // Karteトラッキング
        OneIdUtil.sendKarteEvent("web_view", "web_view01", "ONE-IDログイン")
        // Progress is shown and taps are blocked before Auth0 starts, so a second tap cannot start
        // another login flow.
        runOnUiThread {
            binding.progressLayout.visibility = VISIBLE
            disableButtons()
        }
        // Auth0ユーティリティクラス
        Auth0Util(this).let { auth_util ->
            // Auth0 ログイン
            auth_util.login(object : AuthCallback {
                // ログイン失敗
                override fun onFailure(dialog: Dialog) {
                    // Both onFailure overloads build the same non-cancelable dialog; its detail
                    // button opens a support FAQ page through Logic.transWebContents under the
                    // PARAM_KEY_OUTSIDE_URL key.
                    val errorDialog = AlertDialog.Builder(this@OneIdCheckActivity)
                        .setMessage(R.string.one_id_check_login_error_message)
                        .setCancelable(false)
                        .setNegativeButton(R.string.dialog_close) { dialog, _ -> dialog.dismiss() }
                        .setPositiveButton(R.string.dialog_detail) { _, _ ->
                            // エラー詳細画面を開く
                            Logic(this@OneIdCheckActivity).transWebContents(hashMapOf(
                                "PARAM_KEY_OUTSIDE_URL" to "https://www.support-site.example/faq/%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%83%ad%e3%82%b0%e3%82%a4%e3%83%b3%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82-2/")
                            )
                        }
                    // runOnUiThread runs the block at once when already on the main thread and
                    // posts it there otherwise, so these view changes happen on the main thread
                    // whatever thread the callback uses.
                    runOnUiThread {
                        binding.progressLayout.visibility = INVISIBLE
                        enableButtons()
                        errorDialog.show()
                    }
                }

                // ログイン失敗
                override fun onFailure(exception: AuthenticationException) {
                    val errorDialog = AlertDialog.Builder(this@OneIdCheckActivity)
                        .setMessage(R.string.one_id_check_login_error_message)
                        .setCancelable(false)
                        .setNegativeButton(R.string.dialog_close) { dialog, _ -> dialog.dismiss() }
                        .setPositiveButton(R.string.dialog_detail) { _, _ ->
                            // エラー詳細画面を開く
                            Logic(this@OneIdCheckActivity)
                                .transWebContents(
                                    hashMapOf("PARAM_KEY_OUTSIDE_URL" to "https://www.support-site.example/faq/%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%83%ad%e3%82%b0%e3%82%a4%e3%83%b3%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82-2/")
                                )
                        }
                    runOnUiThread {
                        binding.progressLayout.visibility = INVISIBLE
                        enableButtons()
                        errorDialog.show()
                    }
                    // The exception is only logged at verbose level; the user sees the same
                    // message as in the dialog-only overload.
                    LogUtil.v(exception.toString())
                }

                // ログイン成功
                override fun onSuccess(credentials: Credentials) {
                    runOnUiThread {
                        binding.progressLayout.visibility = INVISIBLE
                        enableButtons()
                    }
                    // The manage code is the subject claim of the access token. A token without a
                    // subject yields an empty string, which is still registered and stored as the
                    // oneUID.
                    val manage_code = JWT(credentials.accessToken!!).subject ?: ""

                    // ONE ID 管理コードを登録する
                    runOnUiThread {
                        // Auth0ユーティリティクラス
                        Auth0Util(this@OneIdCheckActivity).let { it ->
                            it.registerManageCode(manage_code)
                        }
                    }

                    // アプリケーションクラス取得
                    val mApp = application as MAApplication
                    // oneUID を登録する
                    mApp.setOneUID(manage_code)

                    // ログインチェック
                    checkCredentialsForLogin(credentials)
                }
            })
        }
    }

    /**
     * 「アプリにログインせずに進む」ボタンのタップ
     */
    private fun useWithoutRegistration() {

        // Uses the same progress-and-block pattern as login to guard the air card request.
        runOnUiThread {
            binding.progressLayout.visibility = VISIBLE
            disableButtons()
        }
        // Stored Auth0 credentials are cleared before the card is issued, so going on without
        // login drops any earlier session.
        SecureCredentialsManager(this@OneIdCheckActivity, AuthenticationAPIClient(this@OneIdCheckActivity), SharedPreferencesStorage(this@OneIdCheckActivity)).clearCredentials()
        // Under the rx Observer contract, onNext delivers the issued card before onCompleted, and
        // onError comes instead of onCompleted. So the move to the top screen happens only after
        // the card data has been saved.
        AppServerApi.issueAirCard(object : Observer<AirCardIssueResponse> {
            override fun onCompleted() {
                runOnUiThread {
                    binding.progressLayout.visibility = INVISIBLE
                    enableButtons()
                }
                // An empty map opens the top screen with a cleared back stack, and finish removes
                // this screen as well.
                Logic(this@OneIdCheckActivity).transTopAndClearStack(hashMapOf())
                finish()
            }

            override fun onError(e: Throwable?) {
                runOnUiThread {
                    binding.progressLayout.visibility = INVISIBLE
                    enableButtons()
                }
                // Only a RetrofitError that carries an HTTP response passes its status to the
                // dialog; every other error passes null. For example, a 429 response picks the 429
                // string, while an error with no response gets the fallback message.
                if (e is RetrofitError && e.response != null) {
                    AlertDialogFragment(e.response.status).show(supportFragmentManager, null)
                } else {
                    AlertDialogFragment(null).show(supportFragmentManager, null)
                }
                LogUtil.e(e.toString())
            }

            // The customer number serves as the saved air card number and as the identity sent to
            // KARTE and SFMC.
            override fun onNext(airCardIssueResponse: AirCardIssueResponse) {
                // エアカード番号を保存する
                PreferencesManager.setAircardNumber(airCardIssueResponse.elvorio_customer_no)

                // エアカードセキュリティコードを保存する
                PreferencesManager.setAircardSecurityCode(airCardIssueResponse.security_cd)

                // KARTEにエアカード番号を紐づける
                val params = mapOf(
                    "page_id" to "GM_CM_04",
                    "user_id" to KarteApp.visitorId,
                    "elvorio_cust_num_first" to airCardIssueResponse.elvorio_customer_no
                )

                // identify ties the current KARTE visitor id to the customer number under the
                // GM_CM_04 page id.
                Tracker.identify(params)
                // SFMCにエアカード番号を紐付ける
                SFMCManager().updateContactKey(airCardIssueResponse.elvorio_customer_no)
            }
        })
    }

    /**
     * ボタンを有効にする
     */
    private fun enableButtons() {
        // Buttons are never set disabled; blocking works by replacing listeners. So this must
        // reattach the same three handlers that onCreateCalled set, and any new button needs a
        // line here and in disableButtons.
        binding.loginButton.setOnClickListener { login() }
        binding.registerButton.setOnClickListener { register() }
        binding.useWithoutRegistrationButton.setOnClickListener { useWithoutRegistration() }
    }

    /**
     * ボタンを無効にする
     */
    private fun disableButtons() {
        // Empty listeners leave the buttons looking active while making taps do nothing.
        binding.loginButton.setOnClickListener {}
        binding.registerButton.setOnClickListener {}
        binding.useWithoutRegistrationButton.setOnClickListener {}
    }

    /**
     * ログインチェックを行う
     */
    private fun checkCredentialsForLogin(payload: Credentials) {

        // With no ID token no branch runs, so no dialog or navigation follows; the progress layout
        // was already hidden in onSuccess.
        if (payload.idToken != null) {
            // IDトークンから情報を取得
            val auth_util = Auth0Util(this)
            // All four values come from ID token claims through Auth0Util; the email is passed
            // only to the two guidance dialogs.
            val isMailVerified = auth_util.getEmailVerifiedFromIdToken(payload)
            val isSignupCompleted = auth_util.getIsSignupCompletedFromIdToken(payload)
            val opCards = auth_util.getOpCardsFromIdToken(payload)
            val email = auth_util.getRegisteredEmail(payload)

            // The order matters. Only the fully linked state (mail verified, signup completed,
            // opCards above 0) continues to the top screen. Any other mix, such as verified
            // and completed but 0 links, falls through to the generic error dialog.
            when {
                // メール未認証 AND 初回登録未完了 AND アプリ連携無し
                (!isMailVerified) && (!isSignupCompleted) && (opCards == 0) -> {
                    // The mail-unauthenticated dialog's listener only sends KARTE events for its
                    // two buttons; any further action is up to OneIdUtil.
                    val dialog = OneIdUtil.mailUnauthenticatedDialog(this@OneIdCheckActivity, email,
                        object : OneIdUtil.EventListener {

                            override fun onPositive() {
                                // Karteトラッキング
                                OneIdUtil.sendKarteEvent("web_view", "web_view12", "ONEサイトのメール再送画面")
                            }

                            override fun onNegative() {
                                // Karteトラッキング
                                OneIdUtil.sendKarteEvent("dialog_click", "dialog21", "ONE-ID確認画面のメール認証未完了ダイアログOKボタンクリック")
                            }
                        }
                    )
                    // Listeners are restored before the dialog shows, so the user can try logging
                    // in again after closing it.
                    runOnUiThread {
                        binding.progressLayout.visibility = INVISIBLE
                        enableButtons()
                        dialog.show()
                        Tracker.view("dialog21", "ONE-ONE-ID確認画面のメール認証未完了ダイアログ")
                    }
                }
                // メール認証済み AND 初回登録未完了 AND アプリ連携無し
                (isMailVerified) && (!isSignupCompleted) && (opCards == 0) -> {
                    // For example, verified true, signup false and opCards 0 land here, while
                    // verified false with the same other values lands in the branch above.
                    val dialog = OneIdUtil.incompleteRegistrationDialog(this@OneIdCheckActivity, email,
                        object : OneIdUtil.EventListener {

                            override fun onPositive() {
                                // Karteトラッキング
                                OneIdUtil.sendKarteEvent("web_view", "web_view14", "ONEサイトの会員情報入力画面")
                            }

                            override fun onNegative() {
                                // Karteトラッキング
                                OneIdUtil.sendKarteEvent("dialog_click", "dialog22", "ONE-ID確認画面の本登録未完了ダイアログOKボタンクリック")
                            }
                        }
                    )
                    runOnUiThread {
                        binding.progressLayout.visibility = INVISIBLE
                        enableButtons()
                        dialog.show()
                        Tracker.view(
                            "dialog22", "ONE-ID確認画面の本登録未完了 ダイアログ"
                        )
                    }
                }
                // メール認証済み AND 初回登録完了済み AND アプリ連携済み
                (isMailVerified) && (isSignupCompleted) && (opCards > 0) -> {
                    // onLoginSuccessForTop receives the full credentials and handles the move on;
                    // finish closes this screen so back does not return to it. Progress is not
                    // touched here because onSuccess already hid it.
                    OneIdUtil.onLoginSuccessForTop(this@OneIdCheckActivity, payload)
                    finish()
                }
                // それ以外
                else -> {
                    // エラーダイアログを表示したのち、エラー詳細画面を開く
                    val dialog = AlertDialog.Builder(this@OneIdCheckActivity)
                        .setMessage(R.string.one_id_check_login_error_message)
                        .setCancelable(false)
                        .setNegativeButton(R.string.dialog_close) { dialog, _ -> dialog.dismiss() }
                        .setPositiveButton(R.string.dialog_detail) { _, _ ->
                            // エラー詳細画面を開く
                            Logic(this@OneIdCheckActivity).transWebContents(
                                hashMapOf("PARAM_KEY_OUTSIDE_URL" to "https://www.support-site.example/faq/%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%83%ad%e3%82%b0%e3%82%a4%e3%83%b3%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82-2/")
                            )
                        }
                    // Besides the case noted above, this also catches signup completed without
                    // mail verification, and any linked-card count above 0 without both
                    // verification and signup.
                    runOnUiThread {
                        binding.progressLayout.visibility = INVISIBLE
                        enableButtons()
                        dialog.show()
                    }
                }
            }
        }
    }

    /**
     * Shows the air card issue failure message chosen by HTTP status. A null status or an unlisted
     * code such as 404 falls back to the other message.
     */
    class AlertDialogFragment(val status: Int?) : DialogFragment() {

        /**
         * Dialogを表示する
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Tracked each time the dialog is created, including when it is created again.
            Tracker.view("dialog03", "エアカード発行失敗")
            val builder = AlertDialog.Builder(activity)
                .setPositiveButton("確認") { _, _ ->
                    dismiss()
                }

            // エラー内容の表示
            when (status) {
                400 -> builder.setMessage(R.string.issue_air_api_error_dialog_message_400)
                401 -> builder.setMessage(R.string.issue_air_api_error_dialog_message_401)
                403 -> builder.setMessage(R.string.issue_air_api_error_dialog_message_403)
                408 -> builder.setMessage(R.string.issue_air_api_error_dialog_message_408)
                429 -> builder.setMessage(R.string.issue_air_api_error_dialog_message_429)
                500 -> builder.setMessage(R.string.issue_air_api_error_dialog_message_500)
                503 -> builder.setMessage(R.string.issue_air_api_error_dialog_message_503)
                else -> builder.setMessage(R.string.issue_air_api_error_dialog_message_other)
            }
            // Setting the fragment non-cancelable stops back presses and outside taps from closing
            // it, so the positive button is the only way to close it while the host stays in
            // front.
            setCancelable(false)
            return builder.create()
        }

        override fun onPause() {
            super.onPause()
            // The dialog is dismissed whenever the host pauses, so a failure message is not left
            // open across leaving the screen.
            dismiss()
        }
    }

}
