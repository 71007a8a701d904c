/*
 * Binds common-coupon data to Android views and reads coupon lists from the local database for the
 * coupon screens. The init methods each take a view and a CommonCoupon and set text, colors,
 * visibility or images from the coupon's flags (exchanged, downloaded, sold, active) and from the
 * use time stored in PreferencesManager. A coupon counts as in use for 30 minutes after that
 * stored time. The DB helpers build a new CommonCouponDao and query it on every call, then reverse
 * its order, while sortCouponList groups a given list by coupon type. All members are static, so
 * nothing is kept between calls beyond what preferences and the database hold.
 */
package com.lv.imanara.module.coupon.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.dortalor.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

/**
 * 共通クーポンUtilsクラス
 *
 */
public class CommonCouponUtils implements Serializable {

    /** セルタイプ：モーダル表示 */
    public static final int VIEW_TYPE_DIALOG = 1;

    /** セルタイプ：モーダル非表示 */
    public static final int VIEW_TYPE_CELL = 0;

    /** 使用開始から使用可能時間(30分) */
    static final long couponInUseInterval = 30 * 60 * 1000;

    /**
     * DBにクーポンが存在するかのフラグ取得
     * @param context
     */
    public static boolean existsActiveCouponsInDB(Context context) {
        // True when the reversed DAO list has any row; no status filter is applied there, so
        // exchanged coupons count too.
        return getActiveCouponsFromDB(context).size() > 0;
    }

    /**
     * DBに未使用クーポンが存在するかのフラグ取得
     * @param context
     * @return
     */
    public static boolean existsUnusedCouponsInDB(Context context) {
        // Counts only rows whose status is not STATUS_EXCHANGED; each call runs a full DAO query
        // just to test for emptiness.
        return getUnusedCouponsFromDB(context).size() > 0;
    }

    /**
     * 画像表示
     * @param targetImageView
     * @param coupon
     */
    public static void initCommonCouponImage(Context context, final ImageView targetImageView, final FrameLayout layout, final ProgressBar progressBar, final CommonCoupon coupon) {

        // 画像表示
        if (TextUtils.isEmpty(coupon.commonCouponImageUrl)) {
            // With no URL the spinner is hidden at once and the bundled no-image drawable is
            // shown, so the view is never left blank.
            progressBar.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.no_image_common_coupon).into(targetImageView);
        } else {
            // Placeholder and error drawables cover the view while loading or on failure, and the
            // callback hides the spinner on either outcome.
            Picasso.get().load(coupon.commonCouponImageUrl).placeholder(R.drawable.no_image_common_coupon).error(R.drawable.no_image_common_coupon).into(targetImageView, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                    // After the first load succeeds, the same URL is requested a second time into
                    // the same view, this time with only the placeholder set.
                    Picasso.get().load(coupon.commonCouponImageUrl).placeholder(R.drawable.no_image_common_coupon).into(targetImageView);
                }

                @Override
                public void onError(Exception e) {
                    progressBar.setVisibility(View.GONE);
                    // Sets the fallback image directly, in addition to the error drawable given to
                    // the request.
                    targetImageView.setImageResource(R.drawable.no_image_common_coupon);
                }
            });
        }

        // 画像加工処理
        if ((coupon.isExchanged()) &&
                coupon.closeDate == null) {
            // For an exchanged coupon with no close date, the overlay is dimmed only within 30
            // minutes (1,800,000 ms) of the stored use time. For example, a use 10 minutes ago
            // gives 600,000 ms, which is not above the interval, so the light filter applies; a
            // use 31 minutes ago clears the overlay instead.
            if((System.currentTimeMillis() - PreferencesManager.getCouponUsedTime(coupon.commonCouponId)) > couponInUseInterval){
                layout.setBackgroundColor(Color.argb(0, 0, 0, 0));
            }else{
                layout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_FILTER_LIGHT));
            }
        } else if (coupon.isExchanged() || coupon.isSold()) {
            // Any other exchanged coupon (one with a close date) or a sold-out one stays dimmed
            // regardless of time.
            layout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_FILTER_LIGHT));
        } else {
            // Alpha 0 makes the overlay fully transparent, so the image shows unchanged.
            layout.setBackgroundColor(Color.argb(0, 0, 0, 0));
        }

    }

    /**
     * type must be VIEW_TYPE_CELL or VIEW_TYPE_DIALOG; any other value throws
     * IllegalArgumentException after the title is chosen but before the view is touched.
     */
    public static void initCommonCouponTitle(int type, TextView targetTextView, CommonCoupon coupon) {
        String message;

        // 表示用のタイトル(サーバー判断・有効状態以外はタイトル差し替え)
        if (coupon.isActiveAsBoolean()) {
            message = coupon.commonCouponTitle;
        } else {
            // Either title may be empty, and an empty one hides the view in both branches below.
            message = coupon.inactiveTitle;
        }

        if (type == VIEW_TYPE_CELL) {
            if (!TextUtils.isEmpty(message)) {
                targetTextView.setVisibility(View.VISIBLE);
                targetTextView.setText(message);
                targetTextView.setTextColor(Color.WHITE);
            } else {
                targetTextView.setVisibility(View.GONE);
            }

            // 表示可能状態はタイトルのBackgroundを表示
            if ((!coupon.isExchanged()) && (!coupon.isSold()) &&
                    (System.currentTimeMillis() - PreferencesManager.getCouponUsedTime(coupon.commonCouponId)) >= couponInUseInterval) {
                // The gradient backs the title only when the coupon is not exchanged, not sold and
                // at least 30 minutes past its stored use time (>=, the complement of the < checks
                // used elsewhere); otherwise the empty drawable removes it.
                targetTextView.setBackgroundResource(R.drawable.grad_1);
            } else {
                targetTextView.setBackgroundResource(R.drawable.empty);
            }
        } else if (type == VIEW_TYPE_DIALOG) {

            if (!TextUtils.isEmpty(message)) {
                targetTextView.setVisibility(View.VISIBLE);
                targetTextView.setText(message);

                if ((!coupon.isExchanged()) && (!coupon.isSold()) &&
                        (System.currentTimeMillis() - PreferencesManager.getCouponUsedTime(coupon.commonCouponId)) >= couponInUseInterval) {
                    // Uses the same availability test as the cell branch and
                    // getDialogContentsTextColor: available coupons get the normal color, others
                    // the subdued one.
                    targetTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
                } else {
                    targetTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
                }
            } else {
                targetTextView.setVisibility(View.GONE);
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    public static void initCommonCouponDownloadCount(TextView targetTextView, CommonCoupon coupon) {

        // The remaining-count text is set first and made visible; each branch below may overwrite
        // it, and only the last else keeps it, adding accent colors.
        targetTextView.setText(getRestCouponNum(coupon));
        targetTextView.setVisibility(View.VISIBLE);

        // 表示可能枚数があるもののみ表示
        if (coupon.isExchanged()) {
            // Exchanged is tested before downloaded, so an exchanged coupon never reaches the
            // downloaded branch. Within 30 minutes of use, the in-use message is shown on a dark
            // background.
            if((System.currentTimeMillis() - PreferencesManager.getCouponUsedTime(coupon.commonCouponId)) < couponInUseInterval) {
                targetTextView.setText(R.string.coupon_message_in_use);
                targetTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
                targetTextView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT_SUB));
            } else if (coupon.closeDate == null) {
                // Past the in-use window with no close date, the download label is shown as for a
                // downloaded coupon; with a close date, the exchanged label below is used instead.
                targetTextView.setText(LiteralManager.getInstance().getStr("common_coupon_downnload_status_label"));
                targetTextView.setBackgroundResource(R.drawable.common_coupon_download_text_view);
                targetTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
            } else {
                targetTextView.setText(LiteralManager.getInstance().getStr("common_coupon_exchange_status_label"));
                targetTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
                targetTextView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
            }
        } else if (coupon.isDownloaded()) {
            if((System.currentTimeMillis() - PreferencesManager.getCouponUsedTime(coupon.commonCouponId)) < couponInUseInterval) {
                targetTextView.setText(R.string.coupon_message_in_use);
                targetTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
                targetTextView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT_SUB));
            } else {
                targetTextView.setText(LiteralManager.getInstance().getStr("common_coupon_downnload_status_label"));
                targetTextView.setBackgroundResource(R.drawable.common_coupon_download_text_view);
                targetTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
            }
        } else if (coupon.isSold()) {
            // Sold-out is checked only after exchanged and downloaded, so a coupon the user
            // already holds shows its own status rather than sold out.
            targetTextView.setText(LiteralManager.getInstance().getStr("common_coupon_sold_out"));
            targetTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
            targetTextView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        } else if (coupon.exchangeType == 0 || coupon.maxSheet == 0) {
            // Show-only coupons (exchangeType 0) and unlimited ones (maxSheet 0) hide the label;
            // INVISIBLE keeps its space in the layout, unlike GONE.
            targetTextView.setVisibility(View.INVISIBLE);
        } else {
            // Example: maxSheet 10 and downloadCount 3 keep the text "残り 7枚" from
            // getRestCouponNum, now shown in accent colors.
            targetTextView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
            targetTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT_OPPOSITE));
        }

    }

    public static void initCommonCouponCloseDate(TextView targetTextView, CommonCoupon coupon) {
        // A use within the last 30 minutes takes priority over the close date: the label shows the
        // stored use time, formatted with the device's default locale, so the weekday name (E)
        // follows that locale.
        if((System.currentTimeMillis() - PreferencesManager.getCouponUsedTime(coupon.commonCouponId)) < couponInUseInterval) {
            targetTextView.setVisibility(View.VISIBLE);
            targetTextView.setText("利用日時" + "\n" + new SimpleDateFormat("yyyy年MM月dd日(E) HH:mm").format(new Date(PreferencesManager.getCouponUsedTime(coupon.commonCouponId))));
        } else if (coupon != null && !TextUtils.isEmpty(coupon.closeDate)) {
            targetTextView.setVisibility(View.VISIBLE);
            // With a close date, the label shows its parsed presentation form; without one, it
            // shows a year-round validity text.
            targetTextView.setText(getCloseDateString(coupon));
        } else {
            targetTextView.setVisibility(View.VISIBLE);
            targetTextView.setText("有効期限" + "\n" + "通年");
        }

        if ((!coupon.isExchanged()) && (!coupon.isSold())) {
            targetTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        } else {
            targetTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        }
    }

    public static void initCommonCouponIndividualIcon(ImageView targetImageView, CommonCoupon coupon) {

        // A null view leaves nothing to do; a null coupon or a null type hides the icon.
        if (targetImageView == null) {
            return;
        }

        if (coupon == null || coupon.couponType == null) {
            targetImageView.setVisibility(View.INVISIBLE);
            return;
        }

        // couponType is compared as a string. Types 3 and 4 show their icon only while the coupon
        // is active, types 2, 5 and 6 always show theirs, and type 1 or any unknown value shows
        // none.
        if ("1".equals(coupon.couponType)) {
            // 共通クーポン(アイコンなし)
            targetImageView.setVisibility(View.INVISIBLE);
        } else if ("2".equals(coupon.couponType)) {
            // レコメンドクーポン
            targetImageView.setImageResource(R.drawable.foryou);
            targetImageView.setVisibility(View.VISIBLE);
        } else if ("3".equals(coupon.couponType)) {
            // 初回アプリDLクーポン
            if (coupon.isActiveAsBoolean()) {
                targetImageView.setImageResource(R.drawable.welcome);
                targetImageView.setVisibility(View.VISIBLE);
            } else {
                targetImageView.setVisibility(View.INVISIBLE);
            }
        } else if ("4".equals(coupon.couponType)) {
            // アプリDLキャンペーンクーポン
            if (coupon.isActiveAsBoolean()) {
                targetImageView.setImageResource(R.drawable.welcome);
                targetImageView.setVisibility(View.VISIBLE);
            } else {
                targetImageView.setVisibility(View.INVISIBLE);
            }
        } else if ("5".equals(coupon.couponType)) {
            // キャンペーン当選クーポン
            targetImageView.setImageResource(R.drawable.win);
            targetImageView.setVisibility(View.VISIBLE);
        } else if ("6".equals(coupon.couponType)) {
            // ポイントクーポン
            targetImageView.setImageResource(R.drawable.win_point);
            targetImageView.setVisibility(View.VISIBLE);
        } else {
            targetImageView.setVisibility(View.INVISIBLE);
        }
    }

    public static void initCommonCouponBarcode(Context context, ImageView targetImageView, CommonCoupon coupon) {

        // Only a coupon with a barcode URL gets a visible barcode view; otherwise GONE collapses
        // its space.
        if (!TextUtils.isEmpty(coupon.barcodeImageUrl)) {
            targetImageView.setVisibility(View.VISIBLE);

            // 読み込み前の画像を取得
            Drawable defaultImage = context.getResources().getDrawable(R.drawable.no_image, null);
            // Shows no_image immediately, before the download task below runs with the dialog view
            // type and the coupon as its argument.
            targetImageView.setImageResource(R.drawable.no_image);
            // 画像取得
            new CommonCouponImageDownloadTask(CommonCouponImageDownloadTask.VIEW_TYPE_DIALOG,
                    targetImageView,
                    null,
                    defaultImage).execute(coupon);

        } else {
            targetImageView.setVisibility(View.GONE);
        }
    }

    /**
     * DBからクーポン一覧を取得
     * @param context
     * @return
     */
    public static List<CommonCoupon> getActiveCouponsFromDB(Context context) {
        // No status filter is applied: every row from selectDLCommonCouponAll is returned in
        // reverse of the DAO's order, in a new list.
        List<CommonCoupon> sorted = new ArrayList<>();
        CommonCouponDao dao = new CommonCouponDao(context);
        List<CommonCoupon> result = dao.selectDLCommonCouponAll();
        ListIterator<CommonCoupon> iterator;

        // ListIteratorを使って逆順にする
        iterator = result.listIterator(result.size());

        // Walking backwards from size(): DAO order [A, B, C] becomes [C, B, A], and an empty
        // result yields an empty list.
        while (iterator.hasPrevious()) {
            CommonCoupon coupon = iterator.previous();
            sorted.add(coupon);
        }

        return sorted;
    }

    /**
     * DBから未使用クーポン一覧を取得
     * @param context
     * @return
     */
    private static List<CommonCoupon> getUnusedCouponsFromDB(Context context) {
        List<CommonCoupon> unusedCoupons = new ArrayList<>();
        CommonCouponDao dao = new CommonCouponDao(context);
        List<CommonCoupon> result = dao.selectDLCommonCouponAll();
        ListIterator<CommonCoupon> iterator;

        // ListIteratorを使って逆順にする
        iterator = result.listIterator(result.size());

        while (iterator.hasPrevious()) {
            CommonCoupon coupon = iterator.previous();

            // Only rows with STATUS_EXCHANGED are dropped; every other status value is kept, still
            // in reversed order.
            if (coupon.status != CommonCoupon.STATUS_EXCHANGED) {
                unusedCoupons.add(coupon);
            }
        }

        return unusedCoupons;
    }

    private static String getRestCouponNum(CommonCoupon coupon) {
        // exchangeType 0 is checked first, so a show-only coupon gets its label even when maxSheet
        // is also 0.
        if (coupon.exchangeType == 0) {
            return "見せるクーポン";
        } else if (coupon.maxSheet == 0) {
            // 枚数無制限
            return "枚数無制限";
        } else {
            // それ以外の場合
            return "残り " + (coupon.maxSheet - coupon.downloadCount) + "枚";
        }
    }

    private static String getCloseDateString(CommonCoupon coupon) {
        String baseDate = coupon.closeDate;
        // closeDate is parsed as a JST yyyyMMddHHmmss string and reformatted for display after the
        // expiry prefix; the result is used by initCommonCouponCloseDate.
        Date baseDateObject = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(baseDate);
        StringBuilder sb = new StringBuilder();
        sb.append("有効期限" + "\n");
        sb.append(MADateTimeUtil.convertToJSTPresentationDateTimeString(baseDateObject));
        return sb.toString();
    }

    public static int getDialogContentsTextColor(CommonCoupon coupon) {

        // 表示可能状態は本文を濃く表示
        if ((!coupon.isExchanged()) && (!coupon.isSold()) &&
            (System.currentTimeMillis() - PreferencesManager.getCouponUsedTime(coupon.commonCouponId)) >= couponInUseInterval) {
            return CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT);
        } else {
            return CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB);
        }
    }

    public static List<CommonCoupon> sortCouponList(List<CommonCoupon> couponList) {
        // A null list returns null rather than an empty list, so callers must check for it.
        if (couponList == null) {
            return null;
        }
        List<CommonCoupon> sortedList = new ArrayList<>();
        List<CommonCoupon> noneCouponList = new ArrayList<>();
        List<CommonCoupon> recommendCouponList = new ArrayList<>();
        List<CommonCoupon> initialCouponList = new ArrayList<>();
        List<CommonCoupon> campaignCouponList = new ArrayList<>();
        List<CommonCoupon> lotteryCouponList = new ArrayList<>();
        List<CommonCoupon> pointCouponList = new ArrayList<>();

        // クーポン種別ごとに振り分け(種別内の順番は維持)
        for (CommonCoupon coupon : couponList) {
            // Each coupon lands in exactly one bucket, and each bucket keeps input order, so the
            // grouping is stable; null or unrecognized types fall into the last bucket. Example:
            // types [1, 6, 2, 6b] give [6, 6b, 2, 1].
            if ("6".equals(coupon.couponType)) {
                pointCouponList.add(coupon);
            } else if ("5".equals(coupon.couponType)) {
                lotteryCouponList.add(coupon);
            } else if ("4".equals(coupon.couponType)) {
                campaignCouponList.add(coupon);
            } else if ("3".equals(coupon.couponType)) {
                initialCouponList.add(coupon);
            } else if ("2".equals(coupon.couponType)) {
                recommendCouponList.add(coupon);
            } else {
                noneCouponList.add(coupon);
            }
        }
        // 優先順：ポイント > 当選 > キャンペーン > 初回アプリDL > おすすめ > その他
        sortedList.addAll(pointCouponList);
        sortedList.addAll(lotteryCouponList);
        sortedList.addAll(campaignCouponList);
        sortedList.addAll(initialCouponList);
        sortedList.addAll(recommendCouponList);
        sortedList.addAll(noneCouponList);

        // The input list is left unmodified; the grouped result is a new list.
        return sortedList;
    }

    public static boolean isAppendDownloadList() {
        // Reads the coupon-list module settings; a missing settings object yields false instead of
        // failing, and otherwise the append_list_download_common_coupon flag decides.
        ModuleSettingData coupon = ModuleSettingManager.getInstance().getCommonCouponList();
        return (coupon != null && coupon.getBoolean("append_list_download_common_coupon"));
    }

}
