/*
 * Lists the favourite shops stored in User. onCreateCalled wires the views and the tap handler
 * once. Each onResume calls loadFavoriteShops, which builds a fresh adapter from User's favourite
 * list and computes each shop's distance from User's current location. showResult then switches
 * between the list and the empty-state layout. A tap stores the shop in User as the selected shop,
 * then starts the detail screen.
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
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.LVLocation;
import com.dortalor.R;

import java.util.List;

/**
 * The user's favourite shops as stored in User, with their distance from the current location; a
 * tap opens the shop detail. The list is rebuilt on every resume, so a favourite removed on the
 * detail screen disappears.
 */
public class FavoriteShopListActivity extends MAActivity {
    /**
     * Screen name sent to analytics from onStart.
     */
    private static final String SCREEN_NAME = "お気に入り店舗一覧";

    private LinearLayout mFavoriteLayout;
    private LinearLayout mNoItemLayout;
    private ProgressBar mProgress;
    private ListView mListView;
    /**
     * Replaced by a new instance on every loadFavoriteShops. The click listener reads whichever
     * adapter is current when the tap happens.
     */
    private FavoriteShopCouponAdapter mAdapter;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.favorite_activity);
        addTabBar();
        setToolbarTitleTextColor();
        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle(getStr("header_favorite_shop_list_title"));
        ((TextView) findViewById(R.id.favorite_non_item_tips)).setText(getStr("label_favorite_non_item_tips"));
        ((TextView) findViewById(R.id.favorite_non_item_description)).setText(getStr("label_favorite_non_item_description"));

        mFavoriteLayout = findViewById(R.id.favorite_layout);
        // favorite_layout2 is the empty-state layout, which showResult shows when no favourite
        // remains.
        mNoItemLayout = findViewById(R.id.favorite_layout2);
        mProgress = findViewById(R.id.progressbar_small);
        mListView = findViewById(R.id.favorite_list);
        mFavoriteLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            Shop shop = mAdapter.getItem(position);
            GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_SHOP_LIST_ITEM", shop.getShopId());
            // The intent carries no shop. The tapped shop is handed over only through User's
            // selected-shop state.
            User.getInstance().setSelectedShopEntity(this, shop);
            Intent intent = new Intent(this, ShopDetailHtmlActivity.class);
            // ShopDetailHtmlActivity shows FROM_FAVORITE for RESPONSE 1.
            intent.putExtra("RESPONSE", 1);
            // Nothing here reads this request's result. The list refreshes after returning because
            // onResume reloads it.
            startActivityForResult(intent, 0);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFavoriteShops();
    }

    private void loadFavoriteShops() {
        // A new adapter is built rather than clearing the old one, so no row from a previous load
        // is kept.
        mAdapter = new FavoriteShopCouponAdapter(this);
        List<Shop> favoriteList = User.getInstance().getFavoriteList(getApplicationContext());
        LVLocation current = User.getInstance().getCurrentLocation();
        // Null entries of the stored list are skipped. For example, a stored list of three with
        // one null shows two rows and counts two for showResult.
        for (Shop shop : favoriteList) {
            if (shop != null) {
                // The distance is computed into the shop object itself, which is where the adapter
                // later reads it through toMap's "distance" entry.
                shop.calculateDistance(current.getLatToDouble(), current.getLonToDouble());
                mAdapter.add(shop);
            }
        }
        mListView.setAdapter(mAdapter);
        showResult();
    }

    private void showResult() {
        // The list is built synchronously before this point, so the progress bar can be hidden
        // straight away.
        mProgress.setVisibility(View.GONE);
        // A count of 0 hides the list and shows the empty-state layout. Any other count does the
        // reverse.
        boolean empty = mAdapter.getCount() == 0;
        mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mNoItemLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
