/*
 * Draws one tracked barcode as a green rectangle with its raw value at the lower-left corner,
 * mapping detector coordinates through the overlay's translate methods. The tracker stores each
 * new detection through updateItem, which requests a redraw; draw runs later and reads the latest
 * barcode once.
 */
package com.lv.imanara.module.codereader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * 検出したバーコード1つの枠と読み取り値を描く図形
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

    private int mId;
    private final Paint mRectPaint;
    private final Paint mTextPaint;
    /**
     * volatile because updateItem is called from the tracker while draw reads the field during the
     * overlay's onDraw.
     */
    private volatile Barcode mBarcode;

    BarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);
        mRectPaint = new Paint();
        mRectPaint.setColor(Color.GREEN);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(4.0f);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.GREEN);
        mTextPaint.setTextSize(36.0f);
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public Barcode getBarcode() {
        return mBarcode;
    }

    /**
     * 最新の検出結果で描き直す
     */
    void updateItem(Barcode barcode) {
        mBarcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Read once into a local so an update between the null check and the drawing cannot swap
        // the barcode mid-draw.
        Barcode barcode = mBarcode;
        if (barcode == null) {
            return;
        }
        // Each edge is mapped on its own; with a front camera translateX mirrors, so left and
        // right may swap places in view coordinates.
        RectF rect = new RectF(barcode.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        canvas.drawRect(rect, mRectPaint);
        canvas.drawText(barcode.rawValue, rect.left, rect.bottom, mTextPaint);
    }
}
