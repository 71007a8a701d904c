/*
 * Checks in one Robolectric test that the barcode helper draws a 12-digit number into a bitmap and
 * returns null for katakana text, and that the app name resource resolves.
 */
package com.dortalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.elvorio.opapp.barcode.BarcodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The libraries, the pinned ids and the linked resources together, with first-commit code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildTest {
    @Test
    public void cardBarcodeAndPinnedString() {
        Bitmap barcode = BarcodeUtil.createBarcodeImage("123456789015");
        // Only the top-left pixel is checked; it must be white, outside any bar.
        assertEquals(Color.WHITE, barcode.getPixel(0, 0));
        assertNull(BarcodeUtil.createBarcodeImage("カード"));
        assertEquals("Dortalor", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
