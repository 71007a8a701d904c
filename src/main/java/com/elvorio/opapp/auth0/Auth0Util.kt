/*
 * Wraps the Auth0 Android SDK for browser login, signup and logout, for reading and refreshing the
 * stored credentials, and for reading claims from the ID token payload. One single-permit
 * semaphore in the companion is shared by getCredentials, renewAuth and the login and register
 * success handlers. Each caller waits up to LIMT_OF_TOKEN_REFRESH_TIME seconds for the permit or
 * reports failure, so reading, refreshing and saving credentials never overlap. The claim helpers
 * split the ID token, Base64URL-decode its payload and read JSON keys, falling back to false, 0 or
 * an empty list on any error. isLoggedIn blocks until getCredentials answers and then combines
 * three of those claims.
 */
package com.elvorio.opapp.auth0

import android.app.Dialog
import android.content.Context
import android.util.Base64
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.authentication.storage.CredentialsManagerException
import com.auth0.android.authentication.storage.SecureCredentialsManager
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.auth0.android.callback.BaseCallback
import com.auth0.android.jwt.JWT
import com.auth0.android.provider.AuthCallback
import com.auth0.android.provider.VoidCallback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.manager.PreferencesManager
import com.lv.imanara.core.base.util.LogUtil
import com.lv.imanara.core.maapi.MaBaasApiUtil
import com.lv.imanara.core.maapi.result.MaBaasApiMemberInfoResult
import java.nio.charset.StandardCharsets
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import rx.Observer

/**
 * The activity serves as the Context for every Auth0 object and manager built by the instance
 * methods, and supplies windowId and userAgent for the member info call.
 */
class Auth0Util(val activity: MAActivity) {

    /**
     * Companion members are shared by every Auth0Util instance, so the flags and the permit hold
     * across screens.
     */
    companion object {
        /**
         * Set when a login starts and cleared on every callback path; while it is set, a second
         * login call returns without ever invoking its callback.
         */
        var isLoginProcess = false
        var isRegisterProcess = false
        /**
         * The single permit is held from a successful tryAcquire until the matching SDK callback
         * releases it, which serializes credential reads, refreshes and saves.
         */
        val tokenRefreshSemaphore = Semaphore(1)

        @JvmStatic
        fun getCredentials(context: Context, callback: ExBaseCallback) {
            // tryAcquire blocks the calling thread for up to 60 seconds; on timeout no SDK call is
            // made and only the failure callback runs.
            if (!tokenRefreshSemaphore.tryAcquire(LIMT_OF_TOKEN_REFRESH_TIME, TimeUnit.SECONDS)) {
                callback.onFailure("getCredentials timeout")
                return
            }
            LogUtil.d("getCredentials-credentials-start")

            val auth0 = Auth0(context)
            auth0.isOIDCConformant = true

            val apiClient = AuthenticationAPIClient(auth0)
            val credentialsManager =
                SecureCredentialsManager(context, apiClient, SharedPreferencesStorage(context))

            // OIDC対応（oidc_conformant: true）
            auth0.setOIDCConformant(true)

            // 現時点で有効なCredentialsを返却、有効期限切れの場合は自動的に更新される
            credentialsManager.getCredentials(object :
                BaseCallback<Credentials, CredentialsManagerException> {
                override fun onSuccess(credentials: Credentials?) {
                    LogUtil.d("getCredentials-credentials-onSuccess")
                    // The permit is released before the caller is notified, so a callback that
                    // itself calls getCredentials or renewAuth does not wait on its own permit.
                    tokenRefreshSemaphore.release()
                    // A null result, or one missing either the ID token or the access token, is
                    // reported as a failure rather than passed on.
                    if (credentials?.idToken != null && credentials.accessToken != null) {
                        callback.onSuccess(credentials)
                    } else {
                        callback.onFailure("getCredentials token error")
                    }
                }

                override fun onFailure(error: CredentialsManagerException) {
                    LogUtil.d("getCredentials-credentials-onFailure")
                    tokenRefreshSemaphore.release()
                    callback.onFailure(error.toString())
                }
            })
        }

        @JvmStatic
        fun renewAuth(context: Context, credentials: Credentials, callback: ExBaseCallback) {
            if (!tokenRefreshSemaphore.tryAcquire(LIMT_OF_TOKEN_REFRESH_TIME, TimeUnit.SECONDS)) {
                callback.onFailure("fail safe")
                return
            }
            LogUtil.d("renewAuth-start")

            // Kept in a local so it can be written back into the stored set when the renewal
            // answer has no refresh token of its own.
            val refreshToken = credentials.refreshToken

            val auth0 = Auth0(context)
            auth0.isOIDCConformant = true

            // refreshTokenで認証トークンを更新する
            val apiClient = AuthenticationAPIClient(auth0)
            apiClient.renewAuth(refreshToken.toString())
                .addParameter("scope", "openid profile email terms offline_access op_cards")
                .start(object : BaseCallback<Credentials, AuthenticationException> {
                    override fun onSuccess(credentials: Credentials?) {
                        // The new credentials are stored before the permit is released, so a
                        // getCredentials call waiting on the permit reads the renewed set. Without
                        // rotation the answer carries no refresh token, so the one used is kept.
                        saveCredentials(context, credentials!!.takeIf { it.refreshToken != null }
                            ?: Credentials(credentials.idToken, credentials.accessToken, credentials.type,
                                refreshToken, credentials.expiresAt, credentials.scope))
                        LogUtil.d("renewAuth-onSuccess")
                        tokenRefreshSemaphore.release()
                        // The token check runs after saving, so an answer missing a token is still
                        // stored but reported to the caller as a failure.
                        if (credentials.idToken != null && credentials.accessToken != null) {
                            callback.onSuccess(credentials)
                        } else {
                            callback.onFailure("getCredentials token error")
                        }
                    }

                    override fun onFailure(error: AuthenticationException) {
                        // On failure the stored credentials are left as they were.
                        tokenRefreshSemaphore.release()
                        LogUtil.d("renewAuth-onFailure")
                        callback.onFailure(error.toString())
                    }
                })
        }

        // CredentialManagerの認証情報更新
        fun saveCredentials(context: Context, payload: Credentials) {
            // A fresh manager over the same SharedPreferencesStorage, so any other manager
            // instance reads what is written here. No permit is taken here; renewAuth, login and
            // register call it while holding the permit.
            val apiClient = AuthenticationAPIClient(context)
            SecureCredentialsManager(
                context,
                apiClient,
                SharedPreferencesStorage(context)
            ).saveCredentials(payload)
        }

        /**
         * Callback scheme passed to both login and logout, so the browser redirects back to the
         * app.
         */
        const val SCHEME = "com.elvorio.opapp"
        const val AUDIENCE = "https://api.app.example"
        /**
         * Seconds to wait for tokenRefreshSemaphore before giving up.
         */
        const val LIMT_OF_TOKEN_REFRESH_TIME: Long = 60
        const val PATH_AUTHORIZE = "authorize"
    }

    private val credentialManager: SecureCredentialsManager =
        SecureCredentialsManager(
            activity,
            AuthenticationAPIClient(activity),
            SharedPreferencesStorage(activity)
        )

    fun login(callback: AuthCallback) {
        // A repeated call is dropped silently, with no callback, while an earlier login is still
        // open.
        if (isLoginProcess) {
            return
        }
        isLoginProcess = true
        // 特典リポジトリの更新フラグをON
        PreferencesManager.setUpdateBenefitRepository(true)
        // The offline_access scope asks for a refresh token, which renewAuth and the credentials
        // manager's automatic refresh depend on.
        WebAuthProvider.login(Auth0(activity))
            .withScheme(SCHEME)
            .withAudience(AUDIENCE)
            .withScope("openid profile email terms offline_access op_cards")
            .start(activity, object : AuthCallback {
                override fun onSuccess(credentials: Credentials) {
                    // The permit is taken before saving so the new credentials are never written
                    // during a getCredentials or renewAuth; on timeout nothing is saved and the
                    // caller gets a failure.
                    if (!tokenRefreshSemaphore.tryAcquire(
                            LIMT_OF_TOKEN_REFRESH_TIME,
                            TimeUnit.SECONDS
                        )
                    ) {
                        LogUtil.d("login-credentials-fail(fail safe)")
                        isLoginProcess = false
                        callback.onFailure(AuthenticationException("fail safe"))
                        return
                    }
                    LogUtil.d("login-credentials-start")
                    saveCredentials(activity, credentials)
                    LogUtil.d("login-credentials-end")
                    tokenRefreshSemaphore.release()
                    // The flag is cleared only after saving and releasing, so a new login cannot
                    // begin while this one is still storing.
                    isLoginProcess = false
                    callback.onSuccess(credentials)
                }

                override fun onFailure(exception: AuthenticationException) {
                    isLoginProcess = false
                    callback.onFailure(exception)
                }

                override fun onFailure(dialog: Dialog) {
                    isLoginProcess = false
                    callback.onFailure(dialog)
                }
            })
    }

    /**
     * Same flow and guards as login, with its own in-progress flag, so a login and a register can
     * run side by side.
     */
    fun register(callback: AuthCallback) {
        if (isRegisterProcess) {
            return
        }
        isRegisterProcess = true
        // 特典リポジトリの更新フラグをON
        PreferencesManager.setUpdateBenefitRepository(true)
        WebAuthProvider.login(Auth0(activity))
            .withScheme(SCHEME)
            .withAudience(AUDIENCE)
            .withScope("openid profile email terms offline_access op_cards")
            .withParameters(mapOf("initialDisplay" to "signup"))
            .start(activity, object : AuthCallback {
                override fun onSuccess(credentials: Credentials) {
                    if (!tokenRefreshSemaphore.tryAcquire(
                            LIMT_OF_TOKEN_REFRESH_TIME,
                            TimeUnit.SECONDS
                        )
                    ) {
                        isRegisterProcess = false
                        callback.onFailure(AuthenticationException("fail safe"))
                        return
                    }
                    LogUtil.d("register-credentials-start")
                    saveCredentials(activity, credentials)
                    LogUtil.d("register-credentials-end")
                    tokenRefreshSemaphore.release()
                    isRegisterProcess = false
                    callback.onSuccess(credentials)
                }

                override fun onFailure(exception: AuthenticationException) {
                    isRegisterProcess = false
                    callback.onFailure(exception)
                }

                override fun onFailure(dialog: Dialog) {
                    isRegisterProcess = false
                    callback.onFailure(dialog)
                }
            })
    }

    /**
     * Starts only the browser session logout with the app scheme; this method does nothing to the
     * stored credentials.
     */
    fun logout(callback: VoidCallback) {
        WebAuthProvider.logout(Auth0(activity))
            .withScheme(SCHEME)
            .start(activity, callback)
    }

    /**
     * JWTの一部(Base64URL)をデコードする
     * @param jwtEncoded
     * @return デコードしたString
     */
    fun decode(jwtEncoded: String): String {
        // URL_SAFE expects the - and _ alphabet used by JWT segments; any decode error is logged
        // and an empty string is returned.
        return try {
            val bytes = Base64.decode(jwtEncoded, Base64.URL_SAFE)
            String(bytes, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            LogUtil.v(e.toString())
            ""
        }
    }

    // 登録メールアドレス取得
    fun getRegisteredEmail(credentials: Credentials): String? {
        try {
            // A null ID token gives null, and a token the JWT parser rejects is caught and also
            // gives null.
            val jwt = credentials.idToken?.let { JWT(it) }
            return jwt?.getClaim("email")?.asString()
        } catch (e: Exception) {
            return null
        }
    }

    // メール認証済み判定(新形式IDトークンから)
    fun getEmailVerifiedFromIdToken(credentials: Credentials): Boolean {
        // credentials.idTokenがnull出ない場合は実行する
        if (credentials.idToken != null) {
            // Splitting "a.b.c" yields ["a", "b", "c"], and the payload is split[1]. A token
            // without a dot gives one piece and falls through to false.
            val split = credentials.idToken.toString().split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            if (split.size > 1) {
                try {
                    val decoded = String(Base64.decode(split[1], Base64.URL_SAFE), StandardCharsets.UTF_8)
                    // The has check turns a missing claim into false instead of an exception.
                    // org.json's getBoolean also accepts the strings "true" and "false".
                    if (JSONObject(decoded).has("email_verified")) {
                        return JSONObject(decoded).getBoolean("email_verified")
                    }
                } catch (e: Exception) {
                    LogUtil.v(e.toString())
                }
            }
        }
        return false
    }

    // サインアップ完了判定(新形式IDトークンから)
    fun getIsSignupCompletedFromIdToken(credentials: Credentials): Boolean {
        // credentials.idTokenがnull出ない場合は実行する
        if (credentials.idToken != null) {
            val split = credentials.idToken.toString().split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            if (split.size > 1) {
                try {
                    val decoded = String(Base64.decode(split[1], Base64.URL_SAFE), StandardCharsets.UTF_8)
                    // Namespaced custom claim. If it is absent, or the token does not decode, the
                    // result is false, the same as an explicit false.
                    if (JSONObject(decoded).has("https://one-elvorio.com/isSignupCompleted")) {
                        return JSONObject(decoded)
                            .getBoolean("https://one-elvorio.com/isSignupCompleted")
                    }
                } catch (e: Exception) {
                    LogUtil.v(e.toString())
                }
            }
        }
        return false
    }

    // 会員紐付けカード取得(新形式IDトークンから)
    fun getOpCardsFromIdToken(credentials: Credentials): Int {
        // credentials.idTokenがnull出ない場合は実行する
        if (credentials.idToken != null) {
            val split = credentials.idToken.toString().split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            if (split.size > 1) {
                try {
                    val decoded = String(Base64.decode(split[1], Base64.URL_SAFE), StandardCharsets.UTF_8)
                    if (JSONObject(decoded).has("https://one-elvorio.com/op_cards")) {
                        // Only the number of entries is returned, not their content. A value that
                        // is not an array throws, is caught, and gives 0.
                        return JSONObject(decoded).getJSONArray("https://one-elvorio.com/op_cards")
                            .length()
                    }
                } catch (e: Exception) {
                    LogUtil.v(e.toString())
                }
            }
        }
        return 0
    }

    /**
     * True only when the card number saved in preferences equals one of the customer numbers from
     * the token; an empty list always gives false.
     */
    fun isLinkedAirCard(credentials: Credentials): Boolean {
        // カードリストからカード番号取得
        val authCards = getOpCardListFromIdToken(credentials)

        // Contains でカード有無判定実施
        return authCards.contains(PreferencesManager.getAircardNumber())
    }

    // 紐づくカードリスト取得(新形式IDトークンから)
    private fun getOpCardListFromIdToken(credentials: Credentials): List<String> {
        val list: MutableList<String> = mutableListOf()

        if (credentials.idToken != null) {
            val split = credentials.idToken.toString().split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            if (split.size > 1) {
                try {
                    val decoded = String(Base64.decode(split[1], Base64.URL_SAFE), StandardCharsets.UTF_8)
                    val gson = Gson()
                    val gsonBuilder = gson.newBuilder()
                    // LOWER_CASE_WITH_UNDERSCORES maps the JSON key elvorio_customer_no to the
                    // elvorioCustomerNo property.
                    val gsonBuild = gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

                    if (JSONObject(decoded).has("https://one-elvorio.com/op_cards")) {
                        val array = JSONObject(decoded).getJSONArray("https://one-elvorio.com/op_cards")

                        // カード番号取得
                        for (i in 0 until array.length()) {
                            // Each array element is turned back into JSON text and mapped to
                            // OpCard by the snake_case Gson instance above.
                            val json = array[i]

                            val opCard = gsonBuild.fromJson<OpCard>(json.toString(), OpCard::class.java)
                            list.add(opCard.elvorioCustomerNo)
                        }
                        // If an element fails to parse, the loop stops in the catch below, and the
                        // entries added so far are still returned by the final return.
                        return list
                    }
                } catch (e: Exception) {
                    LogUtil.v(e.toString())
                }
            }
        }

        return list
    }

    // 登録マネージコード処理
    fun registerManageCode(manageCode: String?) {
        // Null and "" are treated alike and only logged.
        if (manageCode != null && manageCode != "") {
            // The manage code is the only non-empty field among the string arguments; results are
            // ignored and errors are only logged.
            MaBaasApiUtil.execMemberInfo("", "",
                "", "", "",
                "", "", "",
                "", manageCode, "",
                "", "", "",
                "", "", "",
                "", "", "",
                "", "", "",
                activity.windowId, activity.userAgent,
                object : Observer<MaBaasApiMemberInfoResult> {
                    override fun onCompleted() {}
                    override fun onError(e: Throwable?) {
                        LogUtil.d(e.toString())
                    }
                    override fun onNext(t: MaBaasApiMemberInfoResult?) {}
                },
                { e -> e })
        } else {
            // manageCodeが無い場合の処理
            LogUtil.d("manageCode is null or \"\"")
        }
    }

    /**
     * Filled from elvorio_customer_no, status, main_flg and expire via
     * LOWER_CASE_WITH_UNDERSCORES; only elvorioCustomerNo is read in this class.
     */
    data class OpCard(
        val elvorioCustomerNo: String ,//elvorio_customer_no;
        val status: String,
        val mainFlg: String,
        val expire: String
    )

    // Userログイン判定
    fun isLoggedIn(): Boolean {
        val auth0 = Auth0(activity)
        auth0.isOIDCConformant = true
        val apiClient = AuthenticationAPIClient(auth0)
        val credentialsManager =
            SecureCredentialsManager(activity, apiClient, SharedPreferencesStorage(activity))
        /**
         * The latch turns the asynchronous getCredentials into a blocking call. await has no
         * timeout, so the calling thread waits out the permit wait of up to 60 seconds plus any
         * refresh.
         */
        val latch = CountDownLatch(1)

        /**
         * Written inside the callback and read after await; countDown followed by await makes the
         * write visible to this thread.
         */
        var isTokenValid = false
        getCredentials(activity, object : ExBaseCallback {
            override fun onSuccess(credentials: Credentials) {
                val util = Auth0Util(activity)
                val verified = util.getEmailVerifiedFromIdToken(credentials)
                val completed = util.getIsSignupCompletedFromIdToken(credentials)
                val cards = util.getOpCardsFromIdToken(credentials)
                // All three must hold: with verified and completed both true but 0 cards, the user
                // counts as not logged in.
                if (verified && completed && cards > 0) {
                    isTokenValid = true
                }
                latch.countDown()
            }

            // Any failure, including a permit timeout, leaves isTokenValid false.
            override fun onFailure(error: String) {
                LogUtil.d(error.toString())
                latch.countDown()
            }
        })

        latch.await()
        return isTokenValid
    }
}
