/*
 * Keeps a lock-guarded set of graphics that trackers add and remove, and draws them all in onDraw
 * under the same lock. setCameraInfo records preview size and facing. onDraw recomputes the
 * view-to-preview scale factors before drawing, and each Graphic applies them through
 * scaleX/scaleY and translateX/translateY. Every change posts an invalidate so it shows on the
 * next frame.
 */
package com.lv.imanara.module.codereader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.vision.CameraSource;

import java.util.HashSet;
import java.util.Set;

/**
 * カメラプレビューの上に、検出したコードごとの図形(Graphic)を重ねて描くビュー。
 * 図形はプレビュー画像の座標で描かれ、このビューの大きさに合わせて拡大し、前面カメラでは左右反転する。
 *
 * @param <T> 描く図形の型
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    /**
     * Guards the set, the preview size and the facing, which callers change from other threads
     * while onDraw reads them.
     */
    private final Object mLock = new Object();
    private int mPreviewWidth;
    /**
     * Starts at 1 and is updated only in onDraw, so graphics drawn before a preview size is known
     * use unscaled coordinates.
     */
    private float mWidthScaleFactor = 1.0f;
    private int mPreviewHeight;
    private float mHeightScaleFactor = 1.0f;
    private int mFacing = CameraSource.CAMERA_FACING_BACK;
    /**
     * A HashSet, so adding a graphic already present changes nothing, and drawing order follows
     * the set's iteration order.
     */
    private final Set<T> mGraphics = new HashSet<>();

    /**
     * オーバーレイに描く図形。座標をビューの座標へ変換する手段を持つ。
     */
    public abstract static class Graphic {
        private final GraphicOverlay mOverlay;

        public Graphic(GraphicOverlay overlay) {
            mOverlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float scaleX(float horizontal) {
            return horizontal * mOverlay.mWidthScaleFactor;
        }

        public float scaleY(float vertical) {
            return vertical * mOverlay.mHeightScaleFactor;
        }

        public float translateX(float x) {
            if (mOverlay.mFacing == CameraSource.CAMERA_FACING_FRONT) {
                // Front-camera images are mirrored, so x is scaled and then measured from the
                // right edge: on a 1080-wide view, a scaled x of 100 draws at 980.
                return mOverlay.getWidth() - scaleX(x);
            }
            return scaleX(x);
        }

        public float translateY(float y) {
            return scaleY(y);
        }

        public void postInvalidate() {
            mOverlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (mLock) {
            mGraphics.clear();
        }
        postInvalidate();
    }

    public void add(T graphic) {
        synchronized (mLock) {
            mGraphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(T graphic) {
        synchronized (mLock) {
            mGraphics.remove(graphic);
        }
        postInvalidate();
    }

    /**
     * プレビュー画像の大きさとカメラの向きを設定する
     */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (mLock) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
            mFacing = facing;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (mLock) {
            // A zero preview size keeps the previous factors, avoiding division by zero. Example:
            // a 1080x1920 view over a 720x1280 preview gives a factor of 1.5 on both axes.
            if ((mPreviewWidth != 0) && (mPreviewHeight != 0)) {
                mWidthScaleFactor = (float) getWidth() / (float) mPreviewWidth;
                mHeightScaleFactor = (float) getHeight() / (float) mPreviewHeight;
            }
            for (Graphic graphic : mGraphics) {
                graphic.draw(canvas);
            }
        }
    }
}
