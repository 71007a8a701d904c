/*
 * Captures the activity's window into a bitmap, writes it as a PNG into the shared MediaStore
 * images collection and hands the new content URI to the caller, who can pass it to callMailIntent
 * to send it with device details in the body. Both public screenshot functions share the PixelCopy
 * capture and differ only in how the image is stored: one marks the row pending while writing and
 * clears the flag afterwards, the other inserts and writes without that flag. Capture is
 * asynchronous, so the URI arrives later on the handler's thread, and only if the copy succeeds.
 */
package com.lv.imanara.issuereport

import android.content.ContentValues
import android.content.Intent
import android.content.Intent.EXTRA_EMAIL
import android.content.Intent.EXTRA_STREAM
import android.content.Intent.EXTRA_SUBJECT
import android.content.Intent.EXTRA_TEXT
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.view.PixelCopy
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.lv.imanara.issuereport.fragment.IssueReportFragment
import java.io.FileOutputStream
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

fun AppCompatActivity.applyIssueReportFragment() {
    IssueReportFragment.apply(this)
}

/**
 * The caller gets the URI only after the pixel copy succeeds and the PNG has been written; on
 * failure nothing is called back.
 */
fun AppCompatActivity.takeScreenshotFromApi29(callback: (Uri) -> Unit): Unit =
    takeScreenshotFromApi26 { bitmap -> callback(saveBitmapFromApi29(bitmap)) }

fun AppCompatActivity.takeScreenshotBelowApi29(callback: (Uri) -> Unit): Unit =
    takeScreenshotFromApi26 { bitmap -> callback(saveBitmapBelowApi29(bitmap)) }

/**
 * The source rectangle is the decor view's own bounds offset by its position in the window; a
 * 1080x2340 view at (0,0) gives Rect(0, 0, 1080, 2340), matching the bitmap size exactly.
 */
private fun AppCompatActivity.takeScreenshotFromApi26(callback: (Bitmap) -> Unit): Unit =
    window.decorView.run view@{
        // Taken explicitly from the activity because PixelCopy needs the Window, while the
        // receiver inside run is the view.
        val window = this@takeScreenshotFromApi26.window
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        try {
            val locationOfViewInWindow = IntArray(2)
            getLocationInWindow(locationOfViewInWindow)
            PixelCopy.request(
                /* source = */ window,
                /* srcRect = */ Rect(
                    /* left = */ locationOfViewInWindow[0],
                    /* top = */ locationOfViewInWindow[1],
                    /* right = */ locationOfViewInWindow[0] + width,
                    /* bottom = */ locationOfViewInWindow[1] + height
                ),
                /* dest = */ bitmap,
                /* listener = */ { copyResult -> if(copyResult == PixelCopy.SUCCESS) callback(bitmap) },
                /* listenerThread = */ Handler()
            )
        } catch (e: IllegalArgumentException) {
            // A rejected request is only logged, and the callback never runs.
            e.printStackTrace()
        }
    }

/**
 * Captures through the drawing cache, switching it on only for the copy and off again before the
 * callback runs.
 */
private fun AppCompatActivity.takeScreenshotBelowApi26(callback: (Bitmap) -> Unit): Unit =
    window.decorView.run view@{ rootView
        .apply { isDrawingCacheEnabled = true }
        .run { Bitmap.createBitmap(drawingCache) }
        .let { bitmap -> rootView.isDrawingCacheEnabled = false; callback(bitmap) }
    }

@RequiresApi(android.os.Build.VERSION_CODES.Q)
private fun AppCompatActivity.saveBitmapFromApi29(bitmap: Bitmap): Uri {
    // The name joins app label (or non-localized label, or package name), version name, version
    // code in brackets and a timestamp to the second, so two captures within one second get the
    // same display name.
    val fileName =
        "${applicationContext.applicationInfo.run {
            if (labelRes != 0) getString(labelRes) else nonLocalizedLabel?.toString() ?: packageName
        }}_${BuildConfig.VERSION_NAME}[${BuildConfig.VERSION_CODE}]_${DateTime.now().toString(DateTimeFormat.forPattern("yyyyMMdd_HHmmss"))}.png"
    val values = ContentValues().apply {
        put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
        put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
        // While IS_PENDING is 1 the row stays hidden from other apps until the bytes are written.
        put(MediaStore.MediaColumns.IS_PENDING, 1)
    }
    val uri =
        contentResolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values)!!
    contentResolver.openFileDescriptor(uri, "w", null)!!.use { pfd ->
        FileOutputStream(pfd.fileDescriptor).use { fos ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        }
    }
    // Values are cleared so the update below changes only IS_PENDING, which publishes the finished
    // image.
    values.clear()
    values.put(MediaStore.Images.Media.IS_PENDING, 0)
    contentResolver.update(uri, values, null, null)
    return uri
}

@RequiresApi(Build.VERSION_CODES.KITKAT)
private fun AppCompatActivity.saveBitmapBelowApi29(bitmap: Bitmap): Uri {
    val fileName =
        "${applicationContext.applicationInfo.run {
            if (labelRes != 0) getString(labelRes) else nonLocalizedLabel?.toString() ?: packageName
        }}_${BuildConfig.VERSION_NAME}[${BuildConfig.VERSION_CODE}]_${DateTime.now().toString(DateTimeFormat.forPattern("yyyyMMdd_HHmmss"))}.png"
    val values = ContentValues().apply {
        put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
        put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
    }
    // Uses the "external" volume name instead of the primary-volume constant used on the newer
    // path.
    val uri = contentResolver.insert(MediaStore.Images.Media.getContentUri("external"), values)!!
    contentResolver.openFileDescriptor(uri, "w", null)!!.use { pfd ->
        FileOutputStream(pfd.fileDescriptor).use { fos ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        }
    }
    return uri
}

fun AppCompatActivity.callMailIntent(uri: Uri) {
    val i = Intent(Intent.ACTION_SEND).apply {
        type = "*/*"
        putExtra(EXTRA_EMAIL, resources.getStringArray(R.array.report_target_email_for_debug))
        putExtra(EXTRA_SUBJECT, "フィードバック")
        putExtra(EXTRA_TEXT, SystemProfile(this@callMailIntent).toString())
        putExtra(EXTRA_STREAM, uri)
    }
    startActivityForResult(i, 0)
}
