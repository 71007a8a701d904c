package com.elvorio.opapp.sfmc

import android.app.Application
import android.content.Context
import com.lv.imanara.core.base.util.LogUtil

/**
 * Marketing-push contact manager (the app's own thin manager).
 *
 * No marketing-cloud push SDK is served for this build, so nothing is sent anywhere: setup keeps
 * the application context, and the contact key (the ONE-ID subject or the air card number) is kept
 * locally and plainly in the app's own preferences file "sfmc".
 */
class SFMCManager {

    companion object {
        private const val PREFS_NAME = "sfmc"
        const val KEY_CONTACT_KEY = "contact_key"
        private lateinit var appContext: Context
    }

    /**
     * SDK初期化（MAApplication起動時）
     */
    fun setup(application: Application) {
        appContext = application.applicationContext
    }

    /**
     * コンタクトキーを更新する
     */
    fun updateContactKey(contactKey: String?) {
        LogUtil.d("SFMCManager#updateContactKey $contactKey")
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_CONTACT_KEY, contactKey).apply()
    }
}
