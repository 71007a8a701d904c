/*
 * Defines request codes for scan and OCR screens and a callback that receives an activity result
 * together with the MAActivity that got it.
 */
package com.lv.imanara.core.base.logic;

import android.content.Intent;

public interface MAOnActivityResultCallback {
    public int ACTIVITYRESULT_REQUESTCODE_READ_BARCODE_FOR_BROWSE_WEB = 10000;
    public int ACTIVITYRESULT_REQUESTCODE_READ_QRCODE_FOR_BROWSE_WEB = 20000;
    public int ACTIVITYRESULT_REQUESTCODE_READ_QRCODE_FOR_CHECK_IN = 30000;
    public int ACTIVITYRESULT_REQUESTCODE_READ_RECEIPT_OCR = 40000;
    public int ACTIVITYRESULT_REQUESTCODE_READ_QRCODE_ELVORIO = 50000;

    /**
     * Implementers compare requestCode against the distinct constants above to tell which request
     * the result answers.
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent, MAActivity maActivity);

}
