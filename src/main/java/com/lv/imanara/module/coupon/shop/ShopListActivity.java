/*
 * Lists the shops tied to one notice, whose id, type and title come from intent extras. Each
 * resume clears the list, shows a progress bar and asks ShopSearchExecutor for shops filtered by
 * the notice id and type. The callback fills mShopList and the adapter in the same order, so a
 * tapped row's position indexes the right shop. A tap stores that shop as the User selection and
 * opens ShopDetailHtmlActivity, which reads it back. onPause stops any search still running.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.ShopSearchExecutor;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.dortalor.R;

import io.karte.android.tracking.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopListActivity extends MAActivity {
    private static final String SCREEN_NAME = "店舗検索";

    // お知らせ ID
    public static final String EXTRA_KEY_BENEFIT_ID = "EXTRA_KEY_BENEFIT_ID";
    // お知らせ 種類
    public static final String EXTRA_KEY_BENEFIT_TYPE = "EXTRA_KEY_BENEFIT_TYPE";
    // お知らせ タイトル
    public static final String EXTRA_KEY_BENEFIT_TITLE = "EXTRA_KEY_BENEFIT_TITLE";
    private LinearLayout mFavoriteLayout;
    private LinearLayout mNoItemLayout;
    private ProgressBar mProgress;
    private ListView mListView;

    // お知らせ ID
    private String mBenefitId;
    // お知らせ 種類
    private String mBenefitType;
    // お知らせ タイトル
    private String mBenefitTitle;

    private FavoriteShopCouponAdapter mFavoriteShopCouponAdapter;

    private ShopSearchExecutor mShopSearchExecutor;
    /**
     * Kept in step with the adapter: both get the same non-null shops in the same order.
     */
    private List<Shop> mShopList;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        // The layout must be set before initLabel and the findViewById calls below.
        setContentView(R.layout.shop_list_activity);

        addTabBar();
        setToolbarTitleTextColor();
        initLabel();
        // Missing extras leave the notice fields null, and they are passed to the search as null.
        if (getIntent() != null) {
            mBenefitId = getIntent().getStringExtra(EXTRA_KEY_BENEFIT_ID);
            mBenefitType = getIntent().getStringExtra(EXTRA_KEY_BENEFIT_TYPE);
            mBenefitTitle = getIntent().getStringExtra(EXTRA_KEY_BENEFIT_TITLE);
        }
        mShopList = new ArrayList<>();

        mFavoriteLayout = findViewById(R.id.favorite_layout);
        mNoItemLayout = findViewById(R.id.favorite_layout2);
        mProgress = findViewById(R.id.progressbar_small);

        mListView = this.findViewById(R.id.favorite_list);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes mShopList directly, which works only because the list and the
            // adapter hold the same items.
            Shop shop = mShopList.get(position);

            GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_SHOP_LIST_ITEM", shop.getShopId());

            //選択された店舗のデータを保存
            User.getInstance().setSelectedShopEntity(this, shop);

            // 店舗詳細表示画面へ遷移
            Intent intent = new Intent(ShopListActivity.this, ShopDetailHtmlActivity.class);
            // Request code 0; this class does not handle a result.
            startActivityForResult(intent, 0);
        });
    }

    private void initLabel() {
        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle(getStr("header_shop_list_title"));

        TextView label_favorite_name = findViewById(R.id.favorite_non_item_tips);
        label_favorite_name.setText(getStr("label_shop_list_non_item_tips"));

        TextView label_favorite_description = findViewById(R.id.favorite_non_item_description);
        label_favorite_description.setText(getStr("label_shop_list_non_item_description"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // GAでの画面計測
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        /*
         * 店舗のクーポンを検索する
         */
        startShopSearch(mBenefitId, mBenefitType);

        Tracker.view("GM_OT_11", "店舗一覧");
    }

    @Override
    public void onPause() {
        super.onPause();
        stopShopSearch();
    }

    /*
     * 店舗検索
     */
    private void startShopSearch(String benefitId, String benefitType) {
        // Loading state: the list and empty message are hidden while the container and progress
        // bar show.
        mListView.setVisibility(View.GONE);
        mFavoriteLayout.setVisibility(View.VISIBLE);
        mNoItemLayout.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);

        LogUtil.e("店舗のクーポンを検索する");
        // 店舗一覧を取得する
        mShopList.clear();
        mFavoriteShopCouponAdapter = new FavoriteShopCouponAdapter(this);

        // The favourites list is used only to choose the background colour below.
        List<?> favoriteList = User.getInstance().getFavoriteList(getApplicationContext());

        // 店舗を取得
        mShopSearchExecutor = new ShopSearchExecutor(this);
        // Only the notice id and type filter the search; the other arguments are null or zero, and
        // the callback's couponCount is not used.
        mShopSearchExecutor.fetch(null, 0, null, 0, 0, benefitId, benefitType, 0L, (shopList, couponCount) -> {
            mProgress.setVisibility(View.GONE);
            // A null or empty result shows the empty-state layout in place of the list container.
            if (shopList == null || shopList.size() == 0) {
                // 店舗がない場合
                mFavoriteLayout.setVisibility(View.GONE);
                mNoItemLayout.setVisibility(View.VISIBLE);
            } else {
                // 取得した店舗を追加する
                for (Shop shop : shopList) {
                    if (shop != null) {
                        mShopList.add(shop);
                        mFavoriteShopCouponAdapter.add(shop);

                        // Sends one news_related_store event for each shop shown, tagged with the
                        // notice's id and title.
                        Tracker.track("news_related_store", new HashMap<String, String>() {
                            {
                                put("title", "ニュースに関連する店舗");
                                put("store_ctg", shop.businessName);
                                put("store_id", shop.tscCd);
                                put("store_title", shop.companyName);
                                put("news_id", mBenefitId);
                                put("news_title", mBenefitTitle);
                            }
                        });
                    }
                }
                // 店舗一覧を表示する
                mListView.setAdapter(mFavoriteShopCouponAdapter);
                // 背景色を設定する
                if (favoriteList.size() > 0) {
                    mFavoriteLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
                }
                mListView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void stopShopSearch() {
        // The guard covers a pause before any search has been created.
        if (mShopSearchExecutor != null) {
            mShopSearchExecutor.stop();
        }
    }
}
