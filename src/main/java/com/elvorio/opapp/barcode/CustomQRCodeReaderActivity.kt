/*
 * Scans QR codes from the back camera and opens the decoded URL in the in-app web browser when its
 * host matches the configured one. surfaceCreated opens the camera on the surface. surfaceChanged
 * picks a preview size, starts the preview and starts a main-thread loop that asks for autofocus
 * every second. Each successful focus arms a one-shot preview callback, so onPreviewFrame decodes
 * one frame and hands the text to readerResult. The camera, the held surface and the error dialog
 * are shared state; releaseCamera runs on pause and on surface loss, and onResume reopens the
 * camera if the surface survived.
 */
package com.elvorio.opapp.barcode

import android.hardware.Camera
import android.hardware.Camera.AutoFocusCallback
import android.hardware.Camera.CameraInfo
import android.hardware.Camera.PreviewCallback
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceHolder.Callback

import androidx.appcompat.app.AlertDialog

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.util.CoreUtil
import com.lv.imanara.core.base.util.LogUtil
import com.lv.imanara.core.module.data.InternalWebBrowserSetting
import com.dortalor.R
import com.dortalor.databinding.ActivityCustomQrCodeReaderBinding

import io.karte.android.tracking.Tracker

import java.io.IOException
import java.net.MalformedURLException
import java.net.URL

class CustomQRCodeReaderActivity : MAActivity(), Callback, AutoFocusCallback, PreviewCallback {

    private lateinit var binding: ActivityCustomQrCodeReaderBinding
    /**
     * Null whenever no camera is open: before surfaceCreated, after a failed open and after
     * releaseCamera.
     */
    private var camera: Camera? = null
    /**
     * Set while the surface exists, so onResume can reopen the camera on a surface that was not
     * recreated.
     */
    private var surfaceHolder: SurfaceHolder? = null
    /**
     * Kept so that readerResult can ignore new scans while the previous error is still on screen.
     */
    private var errorDialog: AlertDialog? = null
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Reposts itself every INTERVAL_TIME_MS until releaseCamera removes it; with no camera the
     * autofocus call is skipped but the loop keeps running.
     */
    private val runAutoFocus = object : Runnable {
        @Override
        override fun run() {
            camera?.autoFocus(this@CustomQRCodeReaderActivity)
            mHandler.postDelayed(this, INTERVAL_TIME_MS)
        }
    }

    @Override
    override fun onCreateCalled(savedInstanceState: Bundle?) {
        binding = ActivityCustomQrCodeReaderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolBar.setTitle(R.string.custom_qr_reader_title)
    }

    @Override
    override fun onResume() {
        super.onResume()

        Tracker.view("GM_PT_03", "二次元コード読み取り")

        val holder = binding.layoutReader.qrcodeSurfaceView.holder
        holder.addCallback(this)
        // A surface that outlived the pause gets no new surfaceCreated: the camera is opened here.
        surfaceHolder?.let {
            surfaceCreated(it)
            surfaceChanged(it, 0, 0, 0)
        }
    }

    @Override
    override fun onPause() {
        super.onPause()
        releaseCamera()
    }

    private fun releaseCamera() {
        LogUtil.i("QRCodeReaderActivity#releaseCamera Called")
        mHandler.removeCallbacks(runAutoFocus)
        if (camera != null) {
            camera!!.stopPreview()
            camera!!.cancelAutoFocus()
            camera!!.release()
        }
        camera = null
    }

    @Override
    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        var camId = 0
        val cameraInfo = CameraInfo()
        val cameraCount = Camera.getNumberOfCameras()
        // Keeps the last back-facing index, and index 0 is used if there is none; for cameras
        // ordered [front, back], camId becomes 1.
        for (i in 0 until cameraCount) {
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
                camId = i
            }
        }
        camera = try {
            Camera.open(camId)
        } catch (e: RuntimeException) {
            // No camera, or one that is busy or disabled: nothing is scanned.
            LogUtil.e("QRCodeReaderActivity#surfaceCreated: $e")
            null
        }
        if (camera != null) {
            try {
                camera!!.setPreviewDisplay(holder)
            } catch (e: IOException) {
                LogUtil.e("QRCodeReaderActivity#onResume: $e")
            }
        }

        // Only rotates the on-screen preview; the frames passed to onPreviewFrame keep the
        // sensor's orientation.
        camera?.setDisplayOrientation(90)
    }

    @Override
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        releaseCamera()
    }

    @Override
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // The preview is stopped before its size changes. The width and height arguments are
        // ignored, and the first supported preview size is used in whatever order the device lists
        // them.
        camera?.stopPreview()
        val parameters = camera?.parameters
        if (parameters != null) {
            try {
                val previewSize = parameters.supportedPreviewSizes[0]
                parameters.setPreviewSize(previewSize.width, previewSize.height)
                camera?.parameters = parameters
            } catch (exception: Exception) {
                LogUtil.e(TAG, "surfaceChanged: $exception")
            }
            camera?.startPreview()
            // Clears any pending run before starting the loop, so repeated surface changes leave
            // only one autofocus run scheduled.
            mHandler.removeCallbacks(runAutoFocus)
            runAutoFocus.run()
        }
    }

    override fun onAutoFocus(success: Boolean, camera: Camera?) {
        if (success && camera != null) {
            // At most one frame is decoded per successful focus; after a failed focus, nothing is
            // decoded until the next cycle.
            camera.setOneShotPreviewCallback(this)
        }
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera) {
        try {
            val width = camera.parameters.previewSize.width
            val height = camera.parameters.previewSize.height
            val left = 0
            val top = 0
            // 二次元コードの読み取り範囲を設定
            val scanRectClipRate = 0.15
            // Only the left 85% of the frame width is scanned, at full height: for a 1280x720
            // preview, 192 columns are dropped and a 1088x720 area from the top-left corner is
            // decoded.
            val scanRectClipWidth = (width * scanRectClipRate).toInt()
            val source = PlanarYUVLuminanceSource(data, width, height, left, top, width - scanRectClipWidth, height, false)
            val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
            val possibleFormats = ArrayList<BarcodeFormat>()
            possibleFormats.add(BarcodeFormat.QR_CODE)
            val hints: MutableMap<DecodeHintType, Any> = HashMap()
            hints[DecodeHintType.POSSIBLE_FORMATS] = possibleFormats
            hints[DecodeHintType.TRY_HARDER] = true

            val reader = QRCodeReader()
            // NotFoundException means no QR code was found in this frame and is only logged. Any
            // other failure, including decoded text that is not a URL, is also only logged, so the
            // user sees nothing.
            var result = reader.decode(binaryBitmap, hints).text
            readerResult(result)
        } catch (e: NotFoundException) {
            LogUtil.d(TAG, "[readerResult] not found QR code")
        } catch (e: Throwable) {
            LogUtil.e(TAG, "[readerResult] #onPreviewFrame: $e")
        }
    }

    @Throws(MalformedURLException::class)
    private fun readerResult(result: String) {
        LogUtil.d(TAG, "[readerResult]result: $result")

        // While an error dialog is visible, further scans are dropped so dialogs do not stack.
        errorDialog?.let {
            if (it.isShowing) {
                LogUtil.d(TAG, "[readerResult]errorDialog is showing")
                return
            }
        }

        if (URL(result).host != getString(R.string.elvorio_one_host_name)) {
            Tracker.view("dialog25", "二次元コードエラー")
            errorDialog = AlertDialog.Builder(this)
                .setMessage(R.string.custom_qr_reader_error_message)
                .setPositiveButton("OK", null)
                .create()
            errorDialog?.show()
            return
        }

        Tracker.track("web_view", mapOf(
            "page_id" to "web_view21",
            "title" to "二次元コード遷移",
            "url" to result
        ))

        // The page opens without an up button, with each append flag off and with no window ID.
        val settings: InternalWebBrowserSetting = InternalWebBrowserSetting.Builder()
            .setUpButtonEnable(false)
            .setAppendCID(false)
            .setAppendImanaraID(false)
            .setWindowID(null)
            .create()
        CoreUtil.startWebBrowser(this, result, null, true, settings)
    }

    companion object {
        private const val INTERVAL_TIME_MS = 1000L
        private const val TAG = "CustomQRCodeReaderActivity"
    }
}
