/*
 * Holds one ShopSearchCondition edited through the keyword screen, the prefecture/municipality
 * screen, the coupon-only switch and the clear button; after each change showCondition rewrites
 * the inputs and description. search runs on every resume and on the search button. It saves the
 * condition as the current one, cancels any pending request, shows progress and requests the first
 * page near the user's location. Success and failure both end in showResult, which rebuilds the
 * list and adapter and toggles list and empty views.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiSearchShopResult;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.ShopSearchCondition;
import com.dortalor.R;

import io.karte.android.tracking.Tracker;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * Shop search: a condition (keyword, prefecture and municipality, coupon only) set through the
 * input screens, its description, and the first page of matching shops from MA-BaaS (searched
 * around the user), each opening the shop detail. A search stores the condition as the current one.
 */
public class CouponMainActivity extends MAActivity {
    private static final String SCREEN_NAME = "店舗検索";
    /**
     * Request codes that tell the two input screens apart in onActivityResult; the detail screen
     * is started with 0 and its result is ignored.
     */
    private static final int REQUEST_KEYWORD = 1;
    private static final int REQUEST_PREFECTURE = 2;

    /**
     * The one copy of the form's state; the input views are only written from it, in
     * showCondition.
     */
    private final ShopSearchCondition mCondition = new ShopSearchCondition();
    /**
     * Mirrors the adapter's rows so a tapped position maps to its shop; rebuilt in showResult.
     */
    private final List<Shop> mResultList = new ArrayList<>();
    /**
     * Kept so a new search or onPause can cancel the previous request before its result arrives.
     */
    private Subscription mSearchSubscription;
    private TextView mConditionLabel;
    private EditText mKeywordText;
    private EditText mPlaceText;
    private ListView mResultListView;
    private View mNoItemLayout;
    private View mProgress;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.main_activity);
        addTabBar();
        setToolbarTitleTextColor();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_shop_search_title"));

        mConditionLabel = findViewById(R.id.search_condition_status_label);
        mKeywordText = findViewById(R.id.search_condition_keyword_input_edittext);
        mPlaceText = findViewById(R.id.search_condition_prefecture_municipality_input_edittext);
        mResultListView = findViewById(R.id.search_result_list);
        mNoItemLayout = findViewById(R.id.result_list_no_item_layout);
        mProgress = findViewById(R.id.progressbar_small);
        ((TextView) findViewById(R.id.result_list_no_item_tips)).setText(getStr("label_shop_list_non_item_tips"));
        ((TextView) findViewById(R.id.result_list_no_item_description)).setText(getStr("label_shop_list_non_item_description"));

        // The current keyword is passed so the input screen can start prefilled.
        mKeywordText.setOnClickListener(v -> {
            Intent intent = new Intent(this, ShopSearchKeywordInputActivity.class);
            intent.putExtra(ShopSearchKeywordInputActivity.EXTRA_KEY_KEYWORD, mCondition.getKeyword());
            startActivityForResult(intent, REQUEST_KEYWORD);
        });
        // Prefecture and municipality both come back in this one result, read in onActivityResult
        // under REQUEST_PREFECTURE.
        mPlaceText.setOnClickListener(v ->
                startActivityForResult(new Intent(this, ShopSearchPrefectureInputActivity.class), REQUEST_PREFECTURE));
        ((CompoundButton) findViewById(R.id.search_condition_coupon_only_switch)).setOnCheckedChangeListener((b, checked) -> {
            // Toggling only updates the condition and description; no search runs until the button
            // or the next resume.
            mCondition.setCouponOnlySearch(checked);
            showCondition();
        });
        // Clearing nulls keyword and place and unchecks the switch; if the switch was on,
        // setChecked fires its listener, which resets coupon-only in the condition.
        findViewById(R.id.search_condition_all_clear_button).setOnClickListener(v -> {
            mCondition.setKeyword(null);
            mCondition.setPrefecture(null, null);
            mCondition.setMunicipality(null, null);
            ((CompoundButton) findViewById(R.id.search_condition_coupon_only_switch)).setChecked(false);
            showCondition();
        });
        findViewById(R.id.search_condition_search_button).setOnClickListener(v -> search());
        mResultListView.setOnItemClickListener((parent, view, position, id) -> {
            // Position indexes mResultList, which holds the same shops in the same order as the
            // adapter.
            Shop shop = mResultList.get(position);
            GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_SHOP_LIST_ITEM", shop.getShopId());
            // The shop is stored on User before the detail screen starts.
            User.getInstance().setSelectedShopEntity(this, shop);
            startActivityForResult(new Intent(this, ShopDetailHtmlActivity.class), 0);
        });
        showCondition();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Searching on each resume also refreshes results after returning from the detail or input
        // screens, picking up any condition changed in onActivityResult.
        search();
        Tracker.view("GM_OT_01", "店舗検索");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a running request so its callbacks do not update the views while paused; the
        // next resume searches again.
        if (mSearchSubscription != null) {
            mSearchSubscription.unsubscribe();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input screen or a result without data leaves the condition unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_KEYWORD) {
            mCondition.setKeyword(data.getStringExtra(ShopSearchKeywordInputActivity.EXTRA_KEY_KEYWORD));
        } else if (requestCode == REQUEST_PREFECTURE) {
            mCondition.setPrefecture(data.getStringExtra(ShopSearchPrefectureInputActivity.EXTRA_KEY_PREFECTURE_ID),
                    data.getStringExtra(ShopSearchPrefectureInputActivity.EXTRA_KEY_PREFECTURE_NAME));
            mCondition.setMunicipality(data.getStringExtra(ShopSearchMunicipalityInputActivity.EXTRA_KEY_MUNICIPALITY_ID),
                    data.getStringExtra(ShopSearchMunicipalityInputActivity.EXTRA_KEY_MUNICIPALITY_NAME));
        }
        showCondition();
    }

    private void showCondition() {
        mKeywordText.setText(mCondition.getKeyword());
        mPlaceText.setText(mCondition.getPrefectureAndMunicipalityName());
        mConditionLabel.setText(mCondition.getConditionDescriptionString("条件なし", "条件：", "クーポンあり"));
    }

    private void search() {
        // Stored as the temporary condition and then copied into the current one, so the shared
        // current condition matches the last search run here.
        ShopSearchConditionUtil.setTemporaryShopSearchCondition(mCondition);
        ShopSearchConditionUtil.overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition();
        // An earlier request still in flight is cancelled so only the newest search fills the
        // list.
        if (mSearchSubscription != null) {
            mSearchSubscription.unsubscribe();
        }
        mProgress.setVisibility(View.VISIBLE);
        mNoItemLayout.setVisibility(View.GONE);
        mResultListView.setVisibility(View.GONE);
        // The location is read at request time; showResult reads the User location again for
        // distances.
        final LVLocation current = User.getInstance().getCurrentLocation();
        // Only the first page is requested: limit SHOP_SEARCH_LIMIT at offset 0.
        mSearchSubscription = MaBaasApiUtil.execSearchShop(null, mCondition.getKeyword(), mCondition.getPrefectureId(),
                mCondition.getMunicipalityId(), mCondition.getBusinessCategoryId(), mCondition.isCouponOnlySearch(),
                null, null, current.getLat(), current.getLon(), null,
                ShopSearchCondition.SHOP_SEARCH_LIMIT, 0, getWindowId(), getUserAgent(),
                new Observer<MaBaasApiSearchShopResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("CouponMainActivity search " + e);
                        MaBaasApiUtil.checkApiFailure(null, CouponMainActivity.this, null);
                        // A failure still ends in showResult(null), so the progress view hides and
                        // the empty view shows.
                        showResult(null);
                    }

                    @Override
                    public void onNext(MaBaasApiSearchShopResult result) {
                        // Only a non-null result whose stat equals STAT_OK is shown; anything else
                        // goes through the failure check and shows the empty view.
                        if (result != null && MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                            showResult(result.shopList);
                        } else {
                            MaBaasApiUtil.checkApiFailure(result, CouponMainActivity.this, null);
                            showResult(null);
                        }
                    }
                }, error -> error);
    }

    private void showResult(List<Shop> shopList) {
        mProgress.setVisibility(View.GONE);
        mResultList.clear();
        // A new adapter on each call replaces the old rows outright instead of appending to them.
        FavoriteShopCouponAdapter adapter = new FavoriteShopCouponAdapter(this);
        LVLocation current = User.getInstance().getCurrentLocation();
        if (shopList != null) {
            for (Shop shop : shopList) {
                // Null entries are skipped in both lists, keeping positions in mResultList aligned
                // with the adapter.
                if (shop != null) {
                    // Each shop's distance is computed against the current location before it is
                    // added.
                    shop.calculateDistance(current.getLatToDouble(), current.getLonToDouble());
                    mResultList.add(shop);
                    adapter.add(shop);
                }
            }
        }
        mResultListView.setAdapter(adapter);
        // Exactly one of the list and the empty view is visible, chosen by whether any non-null
        // shop came back.
        mResultListView.setVisibility(mResultList.isEmpty() ? View.GONE : View.VISIBLE);
        mNoItemLayout.setVisibility(mResultList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
