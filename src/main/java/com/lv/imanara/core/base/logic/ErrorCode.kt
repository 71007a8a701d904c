package com.lv.imanara.core.base.logic

/**
 * 画面毎のエラーコード
 */
enum class ErrorCode (val code: String) {
    /** 取得エラー（デフォルト） */
    ERROR_DEFAULT("200"),
    /** クーポンがみつからない．もしくは有効期限切れ */
    NO_COUPON_OR_EXPIRED("301"),
    /** メンテナンス */
    UNDER_MAINTENANCE("901"),
}
