/*
 * Renders a string as a Code 128 barcode bitmap: ZXing encodes it to a bit matrix, each module
 * becomes an opaque black or white pixel, and the pixel array fills an RGB_565 bitmap. Null input
 * or any encoding failure is logged and gives null.
 */
package com.elvorio.opapp.barcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.lv.imanara.core.base.util.LogUtil;

/**
 * バーコードの画像を作成するUtil.
 */

public class BarcodeUtil {

    static final String TAG = "BarcodeUtil";

    public static Bitmap createBarcodeImage(String param) {
        if (param == null) {
            LogUtil.i("CoreUtil#createBarcodeImage パラメーターエラー");

            return null;
        }

        Bitmap bmp = null;
        try {
            //128 バーコード作成
            Code128Writer writer = new Code128Writer();
            // 124 by 20 is the requested size; the matrix may come back wider when the content
            // needs more modules, so the real size is read back below.
            BitMatrix bitMatrix = writer.encode(param, BarcodeFormat.CODE_128, 124, 20);

            //バーコードを画像として表示するために変換
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmp.setPixels(pixels, 0, width, 0, 0, width, height);

        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }

        return bmp;
    }
}
