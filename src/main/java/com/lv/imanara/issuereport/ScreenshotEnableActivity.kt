package com.lv.imanara.issuereport

/**
 * 不具合報告のスクリーンショットを撮影できる画面
 */
interface ScreenshotEnableActivity {
    /**
     * 表示中の画面のスクリーンショットを撮影し、報告を送る
     */
    fun takeScreenshot()
}
