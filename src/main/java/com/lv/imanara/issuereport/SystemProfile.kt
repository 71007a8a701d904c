/*
 * Collects app identity, build fields, primary locale and screen configuration once, at
 * construction, and renders them as key=value lines through toString, which callMailIntent uses as
 * the mail body. Package lookups that throw NameNotFoundException fall back to "N/A" instead of
 * failing.
 */
package com.lv.imanara.issuereport

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import java.util.Locale

class SystemProfile(context: Context) {
    private val appPackageName: String
    private var appLabel: CharSequence
    private var appVersionName: String? = null
    private var appVersionCode: String? = null
    private val manufacturer: String = Build.MANUFACTURER
    private val model: String = Build.MODEL
    private val sdkInt: String = Build.VERSION.SDK_INT.toString()
    private val language: String
    private val country: String
    private val screenLayout: Int
    private val density: Float


    init {
        val resources = context.resources

        appPackageName = context.packageName
        val manager = context.packageManager
        // Falls back to "N/A" if the package cannot be resolved.
        appLabel = try {
            manager.getApplicationLabel(manager.getApplicationInfo(appPackageName, 0))
        } catch (e: PackageManager.NameNotFoundException) {
            "N/A"
        }
        try {
            val packageInfo = manager.getPackageInfo(appPackageName, 0)
            appVersionName = packageInfo.versionName
            // versionName may be null and then prints as "null".
            appVersionCode = PackageInfoCompat.getLongVersionCode(packageInfo).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            appVersionName = "N/A"
            appVersionCode = "N/A"
        }
        // Only the first locale of the configured list is reported.
        val locale: Locale = resources.configuration.getLocales().get(0)
        language = locale.language
        country = locale.country
        // Keeps only the size bits, so the value is one of the SCREENLAYOUT_SIZE_* constants, for
        // example 2 for normal.
        screenLayout = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        // Reports densityDpi, not the scale factor; 420 dpi prints as "420.0".
        density = context.resources.configuration.densityDpi.toFloat()
    }

    /**
     * trimIndent strips the shared indentation and the blank first and last lines; the inner blank
     * line separates the app block from the device block, and one trailing newline is appended.
     */
    override fun toString(): String {
        return """
            appLabel=$appLabel
            appPackageName=$appPackageName
            appVersion=$appVersionName ($appVersionCode)

            manufacturer=$manufacturer
            model=$model
            sdk-int=$sdkInt
            language=$language
            country=$country
            screen-layout=$screenLayout
            density=$density
            """.trimIndent() + "\n"
    }
}
