/*
 * Fills each row of a vertical shop list from a Shop. The owning screen adds the items through
 * ArrayAdapter's add, and getView reads them back by position. For each row it writes the name,
 * business category, address and distance in the module's configured colours, and shows the coupon
 * area only when the shop has both a coupon id and a positive discount division.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.dortalor.R;

/**
 * Shop rows: name, business category, address and distance, with the coupon mark for shops that
 * offer a coupon.
 */
public class FavoriteShopCouponAdapter extends ArrayAdapter<Shop> {

    /**
     * Taken from the constructor's context once and reused for every row that has no recycled
     * view.
     */
    private final LayoutInflater mInflater;

    public FavoriteShopCouponAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own card layout and does not use
        // ArrayAdapter's default text view.
        super(context, 0);
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as it is. Every field below is rewritten, so nothing from the
        // shop it showed before survives.
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.cardview_shop_for_vertical_list, parent, false);
        Shop shop = getItem(position);

        // The colours are reapplied on every bind, so a recycled row always follows the current
        // module settings.
        view.findViewById(R.id.shop_layout).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        TextView shopName = view.findViewById(R.id.shop_name);
        shopName.setText(shop.shopName);
        shopName.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        TextView businessName = view.findViewById(R.id.business_name);
        businessName.setText(shop.businessName);
        businessName.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        TextView address = view.findViewById(R.id.shopAddress);
        address.setText(shop.getAddress());
        address.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        // The distance is read from the shop's map form. A missing key shows an empty string
        // rather than the text "null".
        Object distance = shop.toMap().get("distance");
        TextView distanceText = view.findViewById(R.id.distance);
        distanceText.setText(distance == null ? "" : distance.toString());
        distanceText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        // A positive discount division means the shop offers a coupon.
        view.findViewById(R.id.coupon_layout).setVisibility(
                shop.getIntDiscountDiv() > 0 && !TextUtils.isEmpty(shop.getCouponId()) ? View.VISIBLE : View.GONE);
        return view;
    }
}
