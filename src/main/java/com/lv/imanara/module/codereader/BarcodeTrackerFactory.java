/*
 * Creates a tracker per barcode the detector reports, each owning one BarcodeGraphic. The tracker
 * adds the graphic to the overlay on every update and removes it when the barcode goes missing or
 * tracking ends. The first new barcode's raw value goes to the listener on the main thread;
 * mDetected then blocks all later notifications for the factory's life.
 */
package com.lv.imanara.module.codereader;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * 検出したバーコードごとに、オーバーレイに枠を描くトラッカーを作るファクトリ。
 * 最初に検出したコードの読み取り値を、メインスレッドで一度だけリスナーへ渡す。
 */
class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {

    /**
     * バーコード読み取りの通知
     */
    interface BarcodeDetectListener {
        void onDetectBarcode(String value);
    }

    private final GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    private final BarcodeDetectListener mListener;
    /**
     * Listener calls are posted to the main looper, so the listener runs on the main thread
     * whichever thread the trackers are called on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Never reset, so a factory reports at most one value; another reading needs a new factory.
     */
    private boolean mDetected = false;

    BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> graphicOverlay, BarcodeDetectListener listener) {
        mGraphicOverlay = graphicOverlay;
        mListener = listener;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        return new BarcodeGraphicTracker(new BarcodeGraphic(mGraphicOverlay));
    }

    /**
     * synchronized so two trackers starting at once cannot both pass the check and notify twice.
     */
    private synchronized void notifyDetected(final String value) {
        if (mDetected) {
            return;
        }
        mDetected = true;
        mMainHandler.post(() -> mListener.onDetectBarcode(value));
    }

    /**
     * 1つのバーコードの出現から消失までを追い、その枠をオーバーレイに出し入れする
     */
    private class BarcodeGraphicTracker extends Tracker<Barcode> {
        private final BarcodeGraphic mGraphic;

        BarcodeGraphicTracker(BarcodeGraphic graphic) {
            mGraphic = graphic;
        }

        @Override
        public void onNewItem(int id, Barcode item) {
            // Only the id is stored here; the graphic is added to the overlay in onUpdate, so a
            // barcode is drawn once its first update arrives.
            mGraphic.setId(id);
            notifyDetected(item.rawValue);
        }

        @Override
        public void onUpdate(Detector.Detections<Barcode> detectionResults, Barcode item) {
            // add runs on each update; the overlay keeps a set, so adding the same graphic again
            // has no effect.
            mGraphicOverlay.add(mGraphic);
            mGraphic.updateItem(item);
        }

        @Override
        public void onMissing(Detector.Detections<Barcode> detectionResults) {
            mGraphicOverlay.remove(mGraphic);
        }

        @Override
        public void onDone() {
            mGraphicOverlay.remove(mGraphic);
        }
    }
}
