/*
 * Binds a list of BenefitData into rows that all use one layout holding both a benefit card and an
 * empty-state block, and each bind shows one of the two. onBindViewHolder checks the item's
 * benefitId against the repository's two dummy ids. Matching items go to bindPlaceholder, which
 * picks shop or app texts, image and button action. Real items get the card with title, text,
 * formatted release day, member-only icon and an optional image. Row and button taps go to the
 * listener, which may be null.
 */
package com.lv.imanara.module.benefits;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Benefit rows of one category. A placeholder entry (no real benefit in the category) is shown as
 * an empty-state row; with showPlaceholderButton its button offers to fetch everything (app
 * category) or to search shops and add favourites (shop category).
 */
public class BenefitsListRecyclerViewAdapter extends RecyclerView.Adapter<BenefitsListRecyclerViewAdapter.ViewHolder> {

    /**
     * Null is allowed: bindPlaceholder then decides shop or app from which of the two dummy ids
     * the item carries.
     */
    private final BenefitCategory mBenefitCategory;
    /**
     * The caller's list, kept by reference: the caller changes it and then notifies.
     */
    private final ArrayList<BenefitData> mBenefitDataList;
    /**
     * May be null; every click handler checks it before calling, so taps then do nothing.
     */
    private final BenefitsListFragment.OnListFragmentInteractionListener mListener;
    /**
     * Fixed for the adapter's life; when false, placeholder rows show only the image and texts,
     * with the button GONE.
     */
    private final boolean mShowPlaceholderButton;

    public BenefitsListRecyclerViewAdapter(BenefitCategory benefitCategory, ArrayList<BenefitData> benefitDataList,
                                           BenefitsListFragment.OnListFragmentInteractionListener listener,
                                           boolean showPlaceholderButton) {
        mBenefitCategory = benefitCategory;
        mBenefitDataList = benefitDataList;
        mListener = listener;
        mShowPlaceholderButton = showPlaceholderButton;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType; the card and placeholder parts
        // inside it are toggled in onBindViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowdata_benefit_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position indexes straight into the caller's list, so the list must not shrink without a
        // notify before the next bind.
        final BenefitData item = mBenefitDataList.get(position);
        if (isPlaceholder(item)) {
            bindPlaceholder(holder, item);
            return;
        }
        // Both blocks' visibility is set on every bind because a recycled holder may last have
        // shown a placeholder.
        holder.placeholder.setVisibility(View.GONE);
        holder.card.setVisibility(View.VISIBLE);
        holder.card.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        // The lambda captures this position's item, so a recycled holder gets a fresh listener for
        // the new item.
        holder.card.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSeeDetail(item);
            }
        });
        holder.title.setText(item.benefitTitle);
        holder.title.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        // The text can carry literal backslash-n pairs; replacing them turns, for example, a\nb
        // into two lines. A null text becomes an empty string.
        holder.text.setText(item.benefitText == null ? "" : item.benefitText.replace("\\n", "\n"));
        holder.text.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        // An empty or null releaseDay shows nothing; otherwise the stored value is parsed as JST
        // yyyyMMddHHmmss and reformatted for display.
        holder.releaseDay.setText(TextUtils.isEmpty(item.releaseDay) ? ""
                : MADateTimeUtil.convertToJSTPresentationDateString(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(item.releaseDay)));
        holder.releaseDay.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        // benefitType "2" is a benefit for this member only.
        holder.individualIcon.setVisibility("2".equals(item.benefitType) ? View.VISIBLE : View.GONE);
        // With no image URL the whole frame is hidden, so an image left from a recycled row does
        // not stay visible.
        if (TextUtils.isEmpty(item.benefitImage)) {
            holder.imageFrame.setVisibility(View.GONE);
        } else {
            holder.imageFrame.setVisibility(View.VISIBLE);
            // Loading finishes asynchronously into the holder's image view; the error drawable
            // replaces it when the load fails.
            Picasso.get().load(item.benefitImage).error(R.drawable.no_image_benefit).into(holder.image);
        }
    }

    /**
     * Fills the empty-state block; isShop is worked out once and drives image, title, text, button
     * label and button action together.
     */
    private void bindPlaceholder(ViewHolder holder, BenefitData item) {
        holder.card.setVisibility(View.GONE);
        // Clears the card listener so a hidden, recycled card can no longer open the previous
        // benefit.
        holder.card.setOnClickListener(null);
        holder.placeholder.setVisibility(View.VISIBLE);
        // The category wins when present; only without one does the dummy id decide, so a shop
        // dummy in an app category gets app texts.
        final boolean isShop = mBenefitCategory != null ? mBenefitCategory.isShopBenefitCategory()
                : BenefitRepositoryImpl.BENEFIT_ID_DUMMY_SHOP_BENEFIT.equals(item.benefitId);
        holder.noBenefitImage.setImageResource(isShop ? R.drawable.no_item_benefit_shop : R.drawable.no_item_benefit_app);
        holder.noBenefitTitle.setText(isShop ? "お気に入り店舗のお知らせはありません" : "お知らせはありません");
        holder.noBenefitTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        holder.noBenefitText.setText(isShop ? "店舗を探してお気に入りに追加すると、その店舗のお知らせが届きます。"
                : "最新のお知らせを読み込んでください。");
        holder.noBenefitText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT_SUB));
        holder.button.setVisibility(mShowPlaceholderButton ? View.VISIBLE : View.GONE);
        holder.button.setText(isShop ? "店舗を探す" : "再読み込み");
        // isShop is captured, so the button follows the same choice as the texts: shop search for
        // a shop row, fetch-all for an app row.
        holder.button.setOnClickListener(v -> {
            if (mListener == null) {
                return;
            }
            if (isShop) {
                mListener.onSearchShopAndAddToFavoriteButtonClick();
            } else {
                mListener.onFetchAllButtonClick();
            }
        });
    }

    /**
     * True only for the two dummy ids; any other id, null included, is treated as a real benefit.
     */
    private static boolean isPlaceholder(BenefitData item) {
        return BenefitRepositoryImpl.BENEFIT_ID_DUMMY_APP_BENEFIT.equals(item.benefitId)
                || BenefitRepositoryImpl.BENEFIT_ID_DUMMY_SHOP_BENEFIT.equals(item.benefitId);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows instead of failing.
        return mBenefitDataList == null ? 0 : mBenefitDataList.size();
    }

    /**
     * Holds every view of both the card and the placeholder block, looked up once per inflated
     * row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final View card;
        final View imageFrame;
        final ImageView image;
        final ImageView individualIcon;
        final TextView title;
        final TextView text;
        final TextView releaseDay;
        final View placeholder;
        final ImageView noBenefitImage;
        final TextView noBenefitTitle;
        final TextView noBenefitText;
        final Button button;

        ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.benefit_item_card);
            imageFrame = itemView.findViewById(R.id.benefit_image_frame);
            image = itemView.findViewById(R.id.benefit_image);
            individualIcon = itemView.findViewById(R.id.benefit_individual_icon);
            title = itemView.findViewById(R.id.benefit_title);
            text = itemView.findViewById(R.id.benefit_text);
            releaseDay = itemView.findViewById(R.id.release_day);
            placeholder = itemView.findViewById(R.id.no_benefit_item);
            noBenefitImage = itemView.findViewById(R.id.no_benefit_image);
            noBenefitTitle = itemView.findViewById(R.id.no_benefit_title);
            noBenefitText = itemView.findViewById(R.id.no_benefit_text);
            button = itemView.findViewById(R.id.detail_button);
        }
    }
}
