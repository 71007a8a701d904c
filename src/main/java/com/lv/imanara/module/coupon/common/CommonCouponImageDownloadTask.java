/*
 * Runs one download per execution. onPreExecute shows the progress view, and doInBackground picks
 * the URL by mType and decodes the HTTP response into a Bitmap. onPostExecute hides the progress
 * view and sets the bitmap, or else the default drawable, on the target if it is still reachable.
 * A missing coupon, an empty URL or any exception yields null instead of throwing.
 */
package com.lv.imanara.module.coupon.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one coupon image off the main thread and sets it on the target view: the barcode image
 * for VIEW_TYPE_DIALOG, the coupon image otherwise. A failed download leaves the default image.
 */
public class CommonCouponImageDownloadTask extends AsyncTask<CommonCoupon, Void, Bitmap> {

    public static final int VIEW_TYPE_LIST = 0;
    public static final int VIEW_TYPE_DIALOG = 1;

    private static final int TIMEOUT_MILLIS = 15000;

    private final int mType;
    /**
     * Held weakly so a pending download does not keep the view alive; a collected target is
     * skipped in onPostExecute.
     */
    private final WeakReference<ImageView> mTarget;
    private final View mProgress;
    private final Drawable mDefaultImage;
    /**
     * Set in doInBackground and used there for the error log.
     */
    private String mUrl;

    public CommonCouponImageDownloadTask(int type, ImageView target, View progress, Drawable defaultImage) {
        mType = type;
        mTarget = new WeakReference<>(target);
        mProgress = progress;
        mDefaultImage = defaultImage;
    }

    @Override
    protected void onPreExecute() {
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Bitmap doInBackground(CommonCoupon... coupons) {
        // Only the first coupon is used; extra arguments are ignored.
        if (coupons == null || coupons.length == 0 || coupons[0] == null) {
            return null;
        }
        // Any type other than VIEW_TYPE_DIALOG, not just VIEW_TYPE_LIST, takes the coupon image
        // URL.
        mUrl = mType == VIEW_TYPE_DIALOG ? coupons[0].barcodeImageUrl : coupons[0].commonCouponImageUrl;
        if (TextUtils.isEmpty(mUrl)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            // Connect and read are each capped at 15 seconds, so a stalled server ends in the null
            // path.
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data it cannot decode, which also leads to the
                // default image.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogUtil.e("CommonCouponImageDownloadTask " + mUrl + " : " + e);
            return null;
        } finally {
            if (connection != null) {
                // Disconnect runs on success and failure alike, after try-with-resources has
                // closed the stream.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
        ImageView target = mTarget.get();
        if (target == null) {
            return;
        }
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
        } else if (mDefaultImage != null) {
            target.setImageDrawable(mDefaultImage);
        }
    }
}
