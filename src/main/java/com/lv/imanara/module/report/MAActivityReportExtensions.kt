/*
 * Debug-only wrappers around the issue-report module. Each call runs only when that module's
 * BuildConfig.DEBUG is true, and otherwise does nothing.
 */
package com.lv.imanara.module.report

import android.net.Uri
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.issuereport.BuildConfig
import com.lv.imanara.issuereport.applyIssueReportFragment
import com.lv.imanara.issuereport.takeScreenshotBelowApi29
import com.lv.imanara.issuereport.takeScreenshotFromApi29

/**
 * 不具合報告(issuereport)を、デバッグビルドの時だけ画面に組み込む。
 */
fun MAActivity.applyIssueReportFragmentForDebug() {
    if (BuildConfig.DEBUG) {
        applyIssueReportFragment()
    }
}

/**
 * In a non-debug build the callback is never invoked, so callers must not wait on it.
 */
fun MAActivity.takeScreenshotForDebugBelowApi29(callback: (Uri) -> Unit) {
    if (BuildConfig.DEBUG) {
        takeScreenshotBelowApi29(callback)
    }
}

fun MAActivity.takeScreenshotForDebugFromApi29(callback: (Uri) -> Unit) {
    if (BuildConfig.DEBUG) {
        takeScreenshotFromApi29(callback)
    }
}
