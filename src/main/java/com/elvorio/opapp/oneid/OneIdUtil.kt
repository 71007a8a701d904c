/*
 * Builds a PKCE-protected sign-up URL and opens it in the browser, decides where to go after a
 * successful login, and links a locally stored card number to the account through the app server
 * when needed. Both login-success methods check two things: whether Auth0Util.isLinkedAirCard
 * reports the card as linked in the credentials, and whether PreferencesManager holds a card
 * number. They then either navigate straight away through navigateAfterLogin or call linkAirCard,
 * which fetches credentials again and hands them to executeLinkAirCard for the API call. An
 * already-linked card, or a successful link, replaces the stored card number with
 * HAS_OP_CARD_LINKED and removes the security code. Failures show a dialog on the UI thread,
 * except in flows marked as coming from a push, where navigation simply continues. The object also
 * builds the email and registration dialogs and the FAQ link text, and sends Karte events.
 */
package com.elvorio.opapp.oneid

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Base64
import android.view.View
import androidx.core.content.ContextCompat
import com.auth0.android.result.Credentials
import com.lv.imanara.core.base.logic.Logic
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.manager.PreferencesManager
import com.lv.imanara.core.base.util.LogUtil
import com.lv.imanara.module.basic.TopActivity
import com.dortalor.R
import com.elvorio.opapp.api.AppServerApi
import com.elvorio.opapp.auth0.Auth0Util
import com.elvorio.opapp.auth0.ExBaseCallback
import com.elvorio.opapp.dialog.DialogConstants
import io.karte.android.tracking.Tracker
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import retrofit.RetrofitError

/**
 * OneID ユーティリティ
 */
object OneIdUtil {

    /**
     * Push 経由を示すパラメータキー
     */
    const val PARAM_KEY_FROM_PUSH = "param_key_from_push"

    /**
     * OP アプリ固有の識別子
     */
    private const val APP_IDENTIFIER_OPAPP = "OPAPP"

    /**
     * OS 種別
     */
    private const val OS_TYPE_ANDROID = "02"

    /**
     * PKCEでのハッシュ化方式名
     */
    private const val METHOD_S256 = "S256"

    /**
     * Auth0 クエリパラメータ-名
     */
    private const val KEY_AUDIENCE = "audience"

    /**
     * These keys are used only in execRequestBrowser to build the authorize query string.
     */
    private const val KEY_SCOPE = "scope"
    private const val KEY_RESPONSE_TYPE = "response_type"
    private const val KEY_CLIENT_ID = "client_id"
    private const val KEY_REDIRECT_URI = "redirect_uri"
    private const val KEY_CODE_CHALLENGE = "code_challenge"
    private const val KEY_CODE_CHALLENGE_METHOD = "code_challenge_method"
    private const val KEY_INITIAL_DISPLAY = "initialDisplay"
    private const val KEY_APP_IDENTIFIER = "app_identifier"
    private const val KEY_OS_TYPE = "os_type"

    /**
     * Auth0 クエリパラメータ-値
     */
    private const val RESPONSE_TYPE_CODE = "code"

    /**
     * The scopes are sent as one space-separated value, and appendQueryParameter percent-encodes
     * the spaces.
     */
    private const val REGISTRATION_SCOPE = "openid profile email terms offline_access op_cards"

    /**
     * 初期表示画面（サインアップ）
     */
    private const val DISPLAY_SIGN_UP = "signup"

    /**
     * OP カード未連携
     */
    const val HAS_OP_CARD_NOTHING = "0"

    /**
     * OP カード連携済
     */
    const val HAS_OP_CARD_LINKED = "1"

    /**
     * OP カード番号
     */
    private const val KEY_OP_CARD_NO = "op_no"

    /**
     * セキュリティ番号
     */
    private const val KEY_OP_CARD_SECURITY_CD = "security_cd"

    /**
     * ダイアログのボタン押下時に使用する EventListener
     */
    interface EventListener {
        /**
         * The positive button in mailUnauthenticatedDialog and incompleteRegistrationDialog calls
         * this before it opens the browser.
         */
        fun onPositive()
        /**
         * The negative button calls this before it dismisses the dialog.
         */
        fun onNegative()
    }

    /**
     * 通信で使用するFetchListener
     */
    interface FetchListener {
        /**
         * executeLinkAirCard calls this before the link request, but only when the activity is a
         * TopActivity.
         */
        fun onBefore()
        /**
         * This is called after the link request on both success and error whenever a listener was
         * passed, even if onBefore was skipped because the activity was not a TopActivity.
         */
        fun onAfter()
    }

    /**
     * OneID登録処理
     *
     * @param context コンテキスト
     */
    @JvmStatic
    fun execRequestBrowser(context: Context) {
        // A fresh verifier is made on each call, and only its SHA-256 challenge goes into the URL,
        // with the method set to S256.
        val codeVerifier = generateCodeVerifier()
        // The authority is taken from the resource as already encoded, and the path gives the
        // domain's /authorize endpoint.
        val uriBuilder =
            Uri.Builder()
                .scheme("https")
                .encodedAuthority(context.getString(R.string.com_auth0_domain))
                .path("authorize")
                .appendQueryParameter(KEY_AUDIENCE, "https://android.members.example")
                .appendQueryParameter(KEY_SCOPE, REGISTRATION_SCOPE)
                .appendQueryParameter(KEY_RESPONSE_TYPE, RESPONSE_TYPE_CODE)
                .appendQueryParameter(KEY_CLIENT_ID, context.getString(R.string.com_auth0_web_registration_client_id))
                .appendQueryParameter(KEY_REDIRECT_URI, context.getString(R.string.one_id_send_auth_email))
                .appendQueryParameter(KEY_CODE_CHALLENGE, generateCodeChallenge(codeVerifier))
                .appendQueryParameter(KEY_CODE_CHALLENGE_METHOD, METHOD_S256)
                .appendQueryParameter(KEY_INITIAL_DISPLAY, DISPLAY_SIGN_UP)
                .appendQueryParameter(KEY_APP_IDENTIFIER, APP_IDENTIFIER_OPAPP)
                .appendQueryParameter(KEY_OS_TYPE, OS_TYPE_ANDROID)

        // op_no is added only when hasAirCardNumber passes, and security_cd only when the stored
        // code is non-empty, so a card without a code sends op_no alone.
        val aircardNumber = PreferencesManager.getAircardNumber()
        if (PreferencesManager.hasAirCardNumber()) {
            uriBuilder.appendQueryParameter(KEY_OP_CARD_NO, aircardNumber)
            val securityCode = PreferencesManager.getAircardSecurityCode()
            if (securityCode.isNotEmpty()) {
                uriBuilder.appendQueryParameter(KEY_OP_CARD_SECURITY_CD, PreferencesManager.getAircardSecurityCode())
            }
        }
        val uri = uriBuilder.build()

        LogUtil.d("[execRequestBrowser] register request url $uri")
        // ACTION_VIEW hands the URL to whatever app handles https links, and no result is awaited
        // here.
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * OneIdCheckActivity 用のよくあるご質問リンクテキスト作成
     */
    fun createLinkedFaq(activity: MAActivity): SpannableStringBuilder {
        val linkText = activity.getString(R.string.one_id_check_faq_text)
        val spannableStringBuilder = SpannableStringBuilder(linkText)
        // The span runs from 0 to the text length, so the whole text is the link, and
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        spannableStringBuilder.setSpan(
            object : ClickableSpan() {
                // The default link styling from super is kept, and only the color is replaced.
                override fun updateDrawState(textPaint: TextPaint) {
                    super.updateDrawState(textPaint)
                    textPaint.color = ContextCompat.getColor(activity, R.color.one_brand_blue)
                }

                override fun onClick(view: View) {
                    // This opens the FAQ with an empty parameter map.
                    Logic(activity).transFaqPage(HashMap())
                }
            },
            0,
            linkText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        return spannableStringBuilder
    }

    /**
     * ログイン成功時の処理。トップ画面表示
     *
     * @param activity アクティビティ
     */
    @JvmStatic
    fun onLoginSuccessForTop(
        activity: MAActivity,
        credentials: Credentials,
    ) {
        // Navigation is fixed to navigateTop and fromPush to false, so a failed credential fetch
        // or link shows an error dialog instead of navigating silently.
        onLoginSuccess(activity, credentials, ::navigateTop, false)
    }

    /**
     * ログイン成功時の処理
     *
     * @param activity アクティビティ
     */
    @JvmStatic
    fun onLoginSuccess(
        activity: MAActivity,
        credentials: Credentials,
        navigate: (MAActivity) -> Unit,
        fromPush: Boolean
    ) {
        // The two checks give three cases. With no stored card, the app navigates. With a stored,
        // linked card, it marks the card linked, drops the code and navigates. With a stored card
        // that is not linked, it links first and navigates only from the link's callbacks. Every
        // combination lands in exactly one branch.
        val isLinkedAirCard = Auth0Util(activity).isLinkedAirCard(credentials)
        val hasAirCardNumber = PreferencesManager.hasAirCardNumber()

        if (!hasAirCardNumber) {
            // OPカード情報がない場合はそのまま遷移
            navigateAfterLogin(activity, navigate)
        } else if (isLinkedAirCard) {
            // マイカッドが連携済の場合、OPカード情報保持のフラグを更新、セキュリティ番号リセット
            PreferencesManager.setAircardNumber(HAS_OP_CARD_LINKED)
            // From here on, the card-number preference holds the flag value instead of a number,
            // and the security code is gone.
            PreferencesManager.removeAircardSecurityCode()
            navigateAfterLogin(activity, navigate)
        } else if (hasAirCardNumber && !isLinkedAirCard) {
            // マイカッドが未連携の場合で、アプリ側でのみ保持している場合は連携が必要
            linkAirCard(activity, credentials, { navigateAfterLogin(activity, navigate) }, null, fromPush)
        }
    }

    /**
     * This makes the same three-way decision as onLoginSuccess, but it always targets the top
     * screen and never counts as from-push. The listener reaches executeLinkAirCard so the caller
     * can react before and after the link request.
     */
    @JvmStatic
    fun onLoginSuccessWithListener(
        activity: MAActivity,
        credentials: Credentials,
        listener: FetchListener,
    ) {
        val isLinkedAirCard = Auth0Util(activity).isLinkedAirCard(credentials)
        val hasAirCardNumber = PreferencesManager.hasAirCardNumber()

        if (!hasAirCardNumber) {
            // OPカード情報に何もない場合は連携前と見なし、トップ画面を表示
            navigateAfterLogin(activity, ::navigateTop)
        } else if (isLinkedAirCard) {
            // マイカッドが連携済の場合、OPカード情報保持のフラグを更新、セキュリティ番号リセット
            PreferencesManager.setAircardNumber(HAS_OP_CARD_LINKED)
            PreferencesManager.removeAircardSecurityCode()
            navigateAfterLogin(activity, ::navigateTop)
        } else if (hasAirCardNumber && !isLinkedAirCard) {
            // マイカッドが未連携の場合で、アプリ側でのみ保持している場合は連携が必要
            linkAirCard(activity, credentials, { navigateAfterLogin(activity, ::navigateTop) }, listener, false)
        }
    }

    /**
     * 未認証ダイアログ表示
     */
    @JvmStatic
    fun mailUnauthenticatedDialog(
        context: Context,
        mail: String?,
        listener: EventListener,
    ): AlertDialog.Builder =
        AlertDialog
            .Builder(context)
            .setTitle(R.string.dialog_title_email_verified)
            .setMessage(context.getString(R.string.dialog_message_email_verified, mail ?: ""))
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_send_email) { _, _ ->
                listener.onPositive()
                // The returned builder is not shown, so the caller must call show(), and
                // setCancelable(false) leaves only the buttons to close it. The positive button
                // opens the same resource URL that execRequestBrowser sends as redirect_uri,
                // running onPositive first.
                val url = context.getString(R.string.one_id_send_auth_email)
                openDefaultBrowser(context, url)
            }.setNegativeButton(R.string.dialog_close) { dialog, _ ->
                listener.onNegative()
                // The positive button needs no explicit dismiss because AlertDialog closes itself
                // on a button click.
                dialog.dismiss()
            }

    /**
     * 登録途中ダイアログ表示
     */
    @JvmStatic
    fun incompleteRegistrationDialog(
        context: Context,
        mail: String?,
        listener: EventListener,
    ): AlertDialog.Builder =
        AlertDialog
            .Builder(context)
            .setTitle(R.string.dialog_title_incomplete_verified)
            .setMessage(context.getString(R.string.dialog_message_incomplete_verified, mail ?: ""))
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_registered_member) { _, _ ->
                listener.onPositive()
                // This has the same shape as mailUnauthenticatedDialog and differs only in title,
                // message, positive label and the URL resource it opens.
                val url = context.getString(R.string.one_id_membership_registration)
                openDefaultBrowser(context, url)
            }.setNegativeButton(R.string.dialog_close) { dialog, _ ->
                listener.onNegative()
                dialog.dismiss()
            }

    /**
     * マイカードをIDに連携
     */
    @JvmStatic
    fun linkAirCard(
        activity: MAActivity,
        credentials: Credentials,
        navigate: () -> Unit,
        listener: FetchListener?,
        fromPush: Boolean
    ) {
        // The access token sent to the link API comes from the payload of this fetch.
        Auth0Util.getCredentials(activity, object : ExBaseCallback {
            override fun onSuccess(payload: Credentials) {
                executeLinkAirCard(activity, payload, navigate, listener, fromPush)
            }

            override fun onFailure(error: String) {
                // From a push, no dialog is shown: navigation continues and the error is only
                // logged.
                if (fromPush) {
                    navigate()
                    LogUtil.d("[linkAirCard] from push error: $error")
                } else {
                    // 親画面のUIスレッドから実行
                    val builder = AlertDialog
                        .Builder(activity)
                        .setMessage(R.string.top_activity_refresh_token_error_dialog_message)
                        .setCancelable(false)
                        .setNegativeButton(R.string.dialog_close) { _, _ ->
                            activity.startActivity(Intent(activity, OneIdCheckActivity::class.java))
                            // Close opens OneIdCheckActivity and finishes this activity, so Back
                            // does not return here.
                            activity.finish()
                        }.setPositiveButton(R.string.dialog_detail) { _, _ ->
                            // FAQを開いて対応を促す
                            val params = object : HashMap<String, String>() {
                                init {
                                    put(
                                        "PARAM_KEY_OUTSIDE_URL",
                                        DialogConstants.URL_DIALOG_LOGIN_FAILURE
                                    )
                                }
                            }
                            // Details opens the login-failure page through transWebContents under
                            // the PARAM_KEY_OUTSIDE_URL key.
                            Logic(activity).transWebContents(params)
                        }
                    // The builder is created in the callback, but show() is posted to the
                    // activity's UI thread.
                    activity.runOnUiThread {
                        builder.show()
                    }
                    LogUtil.v(error.toString())
                }
            }
        })
    }

    /**
     * OPカード連携APIの実行
     */
    private fun executeLinkAirCard(
        activity: MAActivity,
        payload: Credentials,
        navigate: () -> Unit,
        listener: FetchListener?,
        fromPush: Boolean
    ) {
        if (activity is TopActivity && listener != null) {
            listener.onBefore()
        }
        // On success, the card preference is set to the linked flag and the code removed before
        // navigate runs, so the next screen already sees the linked state.
        AppServerApi.linkAirCard(payload.accessToken).subscribe({
            if (listener != null) {
                listener.onAfter()
            }
            // OPカードを連携したので、OPカード情報保持のフラグを更新
            PreferencesManager.setAircardNumber(HAS_OP_CARD_LINKED)
            // セキュリティ番号を削除
            PreferencesManager.removeAircardSecurityCode()
            navigate()
        }, { error ->
            if (listener != null) {
                listener.onAfter()
            }
            // Push-origin errors navigate at once, while other errors wait until the user presses
            // the confirm button.
            if (fromPush) {
                navigate()
                LogUtil.d("[linkAirCard] from push error: ${error.message}")
            } else {
                LogUtil.d(error.toString())
                // 親画面のUIスレッドから実行
                val builder = AlertDialog
                    .Builder(activity)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_confirm) { dialog, _ ->
                        navigate()
                        dialog.dismiss()
                    }

                // Only a RetrofitError selects the message by HTTP status; any other error gets the
                // generic one.
                if (error is RetrofitError) {
                    // With no HTTP response, the status is set to a value that matches no case, so
                    // the generic message is used; a 404 also falls to else.
                    val status =
                        if (error.response != null) {
                            error.response.status
                        } else {
                            999999999
                        }
                    when (status) {
                        400 -> builder.setMessage(R.string.top_activity_link_air_card_api_error_dialog_message_400)

                        401 -> builder.setMessage(R.string.top_activity_link_air_card_api_error_dialog_message_401)

                        403 -> builder.setMessage(R.string.top_activity_link_air_card_api_error_dialog_message_403)

                        408 -> builder.setMessage(R.string.top_activity_link_air_card_api_error_dialog_message_408)

                        429 -> builder.setMessage(R.string.top_activity_link_air_card_api_error_dialog_message_429)

                        500 -> builder.setMessage(R.string.top_activity_link_air_card_api_error_dialog_message_500)

                        503 -> builder.setMessage(R.string.top_activity_link_air_card_api_error_dialog_message_503)

                        else -> builder.setMessage(R.string.top_activity_link_air_card_api_error_dialog_message_other)
                    }
                } else {
                    builder.setMessage(R.string.top_activity_link_air_card_api_error_dialog_message_other)
                }
                // As in linkAirCard, the dialog is shown through runOnUiThread.
                activity.runOnUiThread {
                    builder.show()
                }
            }
        })
    }

    /**
     * トップ画面の表示
     *
     * @param activity アクティビティ
     */
    @JvmStatic
    fun navigateTop(activity: MAActivity) {
        activity
            .startActivity(
                Intent(activity, TopActivity::class.java).apply {
                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing TopActivity in the task is brought
                    // forward and the activities above it are closed, instead of another copy
                    // being stacked on top.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                },
            )
    }

    /**
     * Karte イベント送信
     *
     * @param name イベント名
     * @param pageId ページID
     * @param title 画面タイトル
     */
    @JvmStatic
    fun sendKarteEvent(
        name: String,
        pageId: String,
        title: String,
    ) {
        // The event carries page_id and title as properties, and the same values are logged.
        Tracker.track(name, mapOf("page_id" to pageId, "title" to title))
        LogUtil.d("[Karte Event] name: $name, pageId: $pageId, title: $title")
    }

    /**
     * デフォルトブラウザでURLを開く
     *
     * @param context コンテキスト
     * @param url URL
     */
    private fun openDefaultBrowser(
        context: Context,
        url: String,
    ) {
        LogUtil.d("[openDefaultBrowser] url: $url")
        // Uri.parse does not validate the string, and if no app handles ACTION_VIEW for it,
        // startActivity throws ActivityNotFoundException, which is not caught here.
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url),
            ),
        )
    }

    /**
     * ログイン後の画面遷移処理
     *
     * @param activity アクティビティ
     * @param listener 遷移処理
     */
    private fun navigateAfterLogin(
        activity: MAActivity,
        listener: (MAActivity) -> Unit,
    ) {
        // 会員登録画面を表示済みかで遷移先を分ける
        if (PreferencesManager.getIsRegisterMemberNotYetDisplayed()) {
            // When the member registration screen has not been shown yet, the passed navigation is
            // skipped and the member attribute editor opens instead, with PARAM_KEY_FROM_PUSH
            // always set to "true".
            Logic(activity).transMemberAttributeEditor(hashMapOf(PARAM_KEY_FROM_PUSH to "true"))
        } else {
            listener(activity)
        }
    }

    /**
     * SHA256ハッシュ計算
     *
     * @param str ASCII方式の文字列
     * @return 引数をハッシュ化したByteArray
     */
    private fun getSHA256(str: ByteArray): ByteArray {
        try {
            // A NoSuchAlgorithmException is rethrown as IllegalStateException, so
            // generateCodeChallenge has no checked exception to handle.
            val messageDigest: MessageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(str, 0, str.size)
            return messageDigest.digest()
        } catch (e: NoSuchAlgorithmException) {
            throw IllegalStateException("Failed to get SHA-256 signature", e)
        }
    }

    /**
     * PKCEで利用するcode_verifierの生成
     */
    private fun generateCodeVerifier(): String {
        // 32オクテットのランダム値を生成
        val secureRandom = SecureRandom()
        // 32 bytes are 256 bits, and 256/6 rounded up gives 43 Base64url characters without
        // padding.
        val bytes = ByteArray(32)
        secureRandom.nextBytes(bytes)

        // code_verifierをBase64URLエンコード
        // （RFC4648 5にある、URL・Filenameセーフなアルファベットを利用）
        val baseEncodedString = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

        return baseEncodedString
    }

    /**
     * code_verifierを必要に応じてハッシュ化
     *
     * @param codeVerifier code_verifier
     * @return code_verifierをハッシュ化したcode_challenge
     */
    private fun generateCodeChallenge(codeVerifier: String): String {
        // code_verifierのハッシュ取得
        return getBase64String(getSHA256(getASCIIBytes(codeVerifier)))
    }

    /**
     * 渡された文字列をASCIIでByteArrayに変換
     *
     * @param str ASCII文字列
     * @return ASCIIコードで表現されたByteArray
     */
    private fun getASCIIBytes(str: String): ByteArray {
        try {
            // The verifier contains only Base64url characters, which are all ASCII, so this
            // conversion keeps every character.
            return str.toByteArray(Charsets.US_ASCII)
        } catch (e: UnsupportedEncodingException) {
            throw IllegalStateException("Could not convert string to an ASCII byte array", e)
        }
    }

    /**
     * Base64URLエンコードによる文字列変換
     *
     * @param source Base64URLエンコードを行うByteArray
     * @return Base64URLエンコード済み文字列
     */
    private fun getBase64String(source: ByteArray): String {
        // These are the same flags as the verifier encoding, and a 32-byte SHA-256 digest also
        // encodes to 43 characters, which become the code_challenge.
        val base64EncodedString = Base64.encodeToString(source, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        return base64EncodedString
    }
}
