/*
 * Binds a list of CommonCoupon entries to card rows in a RecyclerView. Each row is inflated from
 * the coupon card layout, and its child views are looked up once in the inner ViewHolder.
 * onBindViewHolder then fills them for one coupon: the CommonCouponUtils helpers set the image,
 * title, close date, download count and per-coupon icon. The adapter itself chooses between the
 * active image and an inactive image loaded through Picasso. A tap on a row is forwarded to the
 * interaction listener. The list is held by reference and can be swapped with setCouponList.
 */
package com.lv.imanara.module.coupon.common;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that can display a {@link CommonCoupon}
 */
public class CommonCouponListRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * May be null; the row click handler checks it before calling.
     */
    private final CouponListRecyclerViewAdapterInteractionListener mCouponListRecyclerViewAdapterInteractionListener;
    /**
     * Passed to CommonCouponUtils.initCommonCouponImage on every bind.
     */
    private final MAActivity mMAActivity;

    /**
     * Shared by reference with the caller; getItemCount treats null as zero rows.
     */
    private ArrayList<CommonCoupon> mCommonCouponList;

    /**
     * Implemented by the host to react when a coupon row is tapped, for example by opening its
     * detail.
     */
    public interface CouponListRecyclerViewAdapterInteractionListener {
        void onSeeDetailCommonCoupon(CommonCoupon item);
    }

    public CommonCouponListRecyclerViewAdapter(final ArrayList<CommonCoupon> pCommonCouponList, final CouponListRecyclerViewAdapterInteractionListener listener, final MAActivity pMAActivity) {
        mCommonCouponList = pCommonCouponList;
        mCouponListRecyclerViewAdapterInteractionListener = listener;
        mMAActivity = pMAActivity;
    }

    /**
     * データセット更新
     * @param commonCouponArrayList
     */
    public void setCouponList(ArrayList<CommonCoupon> commonCouponArrayList){
        // Only the reference is replaced and no notify method is called here, so the RecyclerView
        // shows the new data once the caller notifies it.
        mCommonCouponList = commonCouponArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the card's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_coupon_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (mCommonCouponList == null) {
            LogUtil.d("◆mCommonCouponList null");
        }
        // position comes from the RecyclerView in the range 0 to getItemCount()-1, so it indexes
        // the current list directly.
        final CommonCoupon commonCoupon = mCommonCouponList.get(position);
        final ViewHolder mHolder = (ViewHolder) holder;
        // The spinner is shown while the row is set up and hidden again at the end of this method.
        mHolder.mProgressBar.setVisibility(View.VISIBLE);
        // The lambda captures this bind's coupon, so a recycled row gets a new listener on each
        // bind and reports the coupon last bound to it.
        mHolder.itemView.setOnClickListener(view -> {
            if(mCouponListRecyclerViewAdapterInteractionListener != null){
                mCouponListRecyclerViewAdapterInteractionListener.onSeeDetailCommonCoupon(commonCoupon);
            }
        });
        // The background is set again on every bind because rows are recycled.
        mHolder.mCellBaseLinearLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // クーポン画像の設定
        mHolder.mCommonCouponImage.setTag(commonCoupon.commonCouponImageUrl);
        // The cover frame is looked up from the row on each bind rather than cached in the
        // ViewHolder.
        CommonCouponUtils.initCommonCouponImage(mMAActivity, mHolder.mCommonCouponImage, mHolder.itemView.findViewById(R.id.grid_item_cover_frame), mHolder.mProgressBar, commonCoupon);

        // クーポン画像（非Active）の設定
        if(commonCoupon.isActiveAsBoolean()){
            // GONE rather than INVISIBLE, so the hidden image takes no space in the card.
            mHolder.mCommonCouponImage.setVisibility(View.VISIBLE);
            mHolder.mCommonCouponInactiveImage.setVisibility(View.GONE);
        }else {
            mHolder.mCommonCouponImage.setVisibility(View.GONE);
            mHolder.mCommonCouponInactiveImage.setVisibility(View.VISIBLE);
            // With no inactive image URL the bundled inactive_image drawable is shown; with a URL,
            // the same drawable is used if the load fails.
            if(TextUtils.isEmpty(commonCoupon.inactiveImage)){
                Picasso.get().load(R.drawable.inactive_image).into(mHolder.mCommonCouponInactiveImage);
            }else{
                Picasso.get().load(commonCoupon.inactiveImage).error(R.drawable.inactive_image).into(mHolder.mCommonCouponInactiveImage);
            }
        }

        // クーポンタイトルの初期化
        CommonCouponUtils.initCommonCouponTitle(CommonCouponUtils.VIEW_TYPE_CELL, mHolder.mCommonCouponTitle, commonCoupon);

        // クーポン終了日の設定
        CommonCouponUtils.initCommonCouponCloseDate(mHolder.mCloseDate, commonCoupon);

        // ダウンロード数の設定
        CommonCouponUtils.initCommonCouponDownloadCount(mHolder.mDownloadCount, commonCoupon);

        // 個別情報の設定
        CommonCouponUtils.initCommonCouponIndividualIcon(mHolder.mCommonCouponIndividualIcon, commonCoupon);

        // Hidden as soon as the setup calls above return; Picasso loads started above may still
        // complete later.
        mHolder.mProgressBar.setVisibility(View.GONE);

        return;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is not called while the list is null.
        return mCommonCouponList == null ? 0 : mCommonCouponList.size();
    }

    /**
     * Caches the card's child views so findViewById runs once per created row, not on each bind.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        // クーポン画像
        final ImageView mCommonCouponImage;
        // クーポン画像(非Active)
        final ImageView mCommonCouponInactiveImage;
        // クーポンタイトル
        final TextView  mCommonCouponTitle;
        // クーポン個別アイコンのImageView
        final ImageView mCommonCouponIndividualIcon;
        // ダウンロード数
        final TextView  mDownloadCount;
        // クーポン終了日
        final TextView  mCloseDate;
        // クーポン画像のProgressBar
        final ProgressBar mProgressBar;
        /**
         * Root layout of the card; its background colour is set on every bind.
         */
        final LinearLayout mCellBaseLinearLayout;

        ViewHolder(View view) {
            super(view);
            // All ids belong to fragment_coupon_card, inflated in onCreateViewHolder.
            mCommonCouponImage             = view.findViewById(R.id.common_coupon_images);
            mCommonCouponInactiveImage     = view.findViewById(R.id.common_coupon_inactive_images);
            mCommonCouponTitle             = view.findViewById(R.id.common_coupon_title);
            mCommonCouponIndividualIcon    = view.findViewById(R.id.common_coupon_individual_icon);
            mDownloadCount                 = view.findViewById(R.id.download_count);
            mCloseDate                     = view.findViewById(R.id.close_date);
            mProgressBar                   = view.findViewById(R.id.image_load_progress);
            mCellBaseLinearLayout          = view.findViewById(R.id.cell_base_linearlayout);
        }
    }
}
