package com.elvorio.opapp.web

/** 処理を委譲するオプションappインターフェース */
interface OPAppInterface {
    /** トークンリフレッシュ */
    fun refreshToken(javascript: String)
    /** WEBVIEWによる閉じる処理を実行する。 */
    fun closeWindow(message: String)
    /** WEBVIEWによる閉じる処理とログアウト認証を実行する */
    fun closeWindowAndLogout(message: String)
}
