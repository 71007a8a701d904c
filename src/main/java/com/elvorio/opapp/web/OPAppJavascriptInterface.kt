/*
 * Bridges JavaScript calls from a WebView to the host app through OPAppInterface. refreshToken
 * parses a JSON request and reads stored credentials through Auth0Util. When isForce is set, it
 * also renews them. It then hands a "javascript:completeRefreshTokenCallback(...)" string to
 * appInterface.refreshToken for the host to run. Every reply carries the request's requestCode, so
 * the page can match it to its call, while the close methods pass their message through unchanged.
 */
package com.elvorio.opapp.web

import android.content.Context
import android.webkit.JavascriptInterface
import com.auth0.android.result.Credentials
import com.google.gson.Gson
import com.elvorio.opapp.auth0.Auth0Util
import com.elvorio.opapp.auth0.ExBaseCallback

/** WEBVIEWに対するJavaScript用コールバック定義のappインターフェース */
class OPAppJavascriptInterface(private val context: Context, private val appInterface: OPAppInterface) {

    /**
     * These values are sent as the second argument of completeRefreshTokenCallback: 1 on success,
     * -10 when getting or renewing credentials fails.
     */
    companion object {
        // 成功コード
        private const val CODE_SUCCESS = 1
        // APIエラーコード
        private const val CODE_ERROR_AUTH0_REFRESH_TOKEN = -10
    }

    /** TOKENリフレッシュ要求データクラス */
    internal data class RefreshTokenRequest (
            var requestCode: String, var isForce: Boolean
    )

    /** トークンリフレッシュ */
    @JavascriptInterface
    fun refreshToken(json: String) {
        /**
         * The request is parsed before the asynchronous call, and both callbacks capture it to
         * echo its requestCode.
         */
        val request = Gson().fromJson(json, RefreshTokenRequest::class.java)

        Auth0Util.getCredentials(context, object :ExBaseCallback{
            override fun onSuccess(payload: Credentials) {
                // With isForce, the stored credentials are renewed before replying; without it,
                // they are returned as they are.
                if (request.isForce) {
                    Auth0Util.renewAuth(context, payload, object: ExBaseCallback {
                        override fun onSuccess(payload: Credentials) {
                            val successCallback = makeSuccessCallback(request.requestCode, payload)
                            appInterface.refreshToken(successCallback)
                        }

                        override fun onFailure(error: String) {
                            appInterface.refreshToken(makeFailureCallback(request.requestCode))
                        }
                    })
                } else {
                    val successCallback = makeSuccessCallback(request.requestCode, payload)
                    appInterface.refreshToken(successCallback)
                }
            }

            override fun onFailure(error: String) {
                appInterface.refreshToken(makeFailureCallback(request.requestCode))
            }
        })
    }

    /** WEBVIEWによる閉じる処理を実行する。 */
    @JavascriptInterface
    fun closeWindow(message: String) {
        appInterface.closeWindow(message)
    }

    /** WEBVIEWによる閉じる処理とログアウト認証を実行する */
    @JavascriptInterface
    fun closeWindowAndLogout(message: String) {
        appInterface.closeWindowAndLogout(message)
    }

    /** リフレッシュした時の成功コールバックメッセージ作成 */
    internal fun makeSuccessCallback(requestCode: String, credentials: Credentials): String {
        // The token JSON is itself encoded as a string literal, so the page receives a string that
        // it must parse, not an object.
        val tokenJson = "{\"accessToken\": \"${credentials.accessToken}\",\"IDToken\":\"${credentials.idToken}\"}"
        return String.format("javascript:completeRefreshTokenCallback(%s);", "${toJsString(requestCode)},${CODE_SUCCESS}, ${toJsString(tokenJson)}")
    }

    /** リフレッシュした時の失敗コールバックメッセージ作成 */
    internal fun makeFailureCallback(requestCode: String): String {
        // Failure replies have only two arguments and no token string.
        return String.format("javascript:completeRefreshTokenCallback(%s);", "${toJsString(requestCode)},${CODE_ERROR_AUTH0_REFRESH_TOKEN}")
    }

    /** JavaScriptの文字列リテラルに変換する */
    private fun toJsString(value: String): String {
        // Gson's quoted, escaped output is a valid JavaScript string literal. Replacing % keeps
        // percent sequences from being decoded when the result is loaded as a javascript: URL.
        return Gson().toJson(value).replace("%", "\\u0025")
    }
}
