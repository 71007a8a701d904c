/*
 * Hosts a SurfaceView and starts the camera only once a start has been requested and the surface
 * exists, in either order. start sets the request flag and surfaceCreated sets the surface flag;
 * they and onLayout each call startIfReady. On starting, the overlay gets the preview size
 * (swapped in portrait) and its old graphics are cleared. onLayout sizes every child to fill the
 * view while keeping the preview's aspect ratio.
 */
package com.lv.imanara.module.codereader;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;
import com.lv.imanara.core.base.util.LogUtil;

import java.io.IOException;

/**
 * CameraSourceのプレビューを表示するビュー。
 * start はプレビュー面の準備ができてからカメラを開始し、オーバーレイにプレビューの大きさと向きを伝える。
 */
public class CameraSourcePreview extends ViewGroup {
    private final SurfaceView mSurfaceView;
    /**
     * Set by start and cleared once the camera has started, so later surface or layout events do
     * not start it again.
     */
    private boolean mStartRequested = false;
    /**
     * Follows the surface's life from the holder callbacks; the camera can only start onto an
     * existing surface.
     */
    private boolean mSurfaceAvailable = false;
    private CameraSource mCameraSource;
    private GraphicOverlay mOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(mSurfaceView);
    }

    /**
     * Exceptions from an immediate start reach the caller; starts deferred to surface creation or
     * layout are only logged.
     */
    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException, SecurityException {
        if (cameraSource == null) {
            stop();
        }
        mCameraSource = cameraSource;
        mOverlay = overlay;
        if (mCameraSource != null) {
            mStartRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    private void startIfReady() throws IOException, SecurityException {
        if (mStartRequested && mSurfaceAvailable) {
            // mCameraSource is non-null here because mStartRequested is only set when a source was
            // given.
            mCameraSource.start(mSurfaceView.getHolder());
            if (mOverlay != null) {
                Size size = mCameraSource.getPreviewSize();
                // Example: a 1280x720 preview gives min 720 and max 1280, so in portrait the
                // overlay is told 720 wide by 1280 high.
                int min = Math.min(size.getWidth(), size.getHeight());
                int max = Math.max(size.getWidth(), size.getHeight());
                // 縦画面ではプレビュー画像が90度回転して表示される
                if (isPortraitMode()) {
                    mOverlay.setCameraInfo(min, max, mCameraSource.getCameraFacing());
                } else {
                    mOverlay.setCameraInfo(max, min, mCameraSource.getCameraFacing());
                }
                mOverlay.clear();
            }
            // Cleared only after a successful start; if start throws, the request stays set and
            // the next layout retries.
            mStartRequested = false;
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            mSurfaceAvailable = true;
            try {
                startIfReady();
            } catch (SecurityException | IOException e) {
                LogUtil.e("CameraSourcePreview could not start camera source: " + e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // Does not stop the camera; it only keeps a pending request from starting onto a
            // surface that is gone.
            mSurfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A 320x240 aspect is used when no camera or preview size is known yet.
        int previewWidth = 320;
        int previewHeight = 240;
        if (mCameraSource != null) {
            Size size = mCameraSource.getPreviewSize();
            if (size != null) {
                previewWidth = size.getWidth();
                previewHeight = size.getHeight();
            }
        }
        // 縦画面では幅と高さが入れ替わる
        if (isPortraitMode()) {
            int tmp = previewWidth;
            previewWidth = previewHeight;
            previewHeight = tmp;
        }
        final int viewWidth = right - left;
        final int viewHeight = bottom - top;

        // 幅に合わせて拡大し、高さが足りなければ高さに合わせる(はみ出しは切り取られる)
        int childWidth = viewWidth;
        // Example: a 1080x1920 view over a portrait 720x1280 preview scales to width, giving
        // height 1920, which fills the view; were it shorter, the width is recomputed from the
        // height so the child overflows sideways instead.
        int childHeight = (int) (((float) viewWidth / (float) previewWidth) * previewHeight);
        if (childHeight < viewHeight) {
            childHeight = viewHeight;
            childWidth = (int) (((float) viewHeight / (float) previewHeight) * previewWidth);
        }
        for (int i = 0; i < getChildCount(); ++i) {
            // Children are laid out from the top-left, so any overflow lies past the right or
            // bottom edge.
            getChildAt(i).layout(0, 0, childWidth, childHeight);
        }
        try {
            // Layout may be the point at which both flags are first set, so it also tries to
            // start.
            startIfReady();
        } catch (SecurityException | IOException e) {
            LogUtil.e("CameraSourcePreview could not start camera source: " + e);
        }
    }

    private boolean isPortraitMode() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
