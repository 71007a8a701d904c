/*
 * Shows benefits grouped by category in a ViewPager, with one page per category supplied by
 * BenefitsListSectionsPagerAdapter and tabs linked to the pager. The category list comes from the
 * BenefitRepositoryImpl singleton. onCreateCalled fetches from the network only when a preference
 * flag asks for it, then swaps the list into the adapter and re-selects the requested tab.
 * onResume re-reads the cached list each time, stores the latest release date, clears the
 * new-benefits flag and refreshes tab badges. The pager position and adapter state are saved in
 * onSaveInstanceState and restored in both onCreateCalled and onRestoreInstanceState.
 */
package com.lv.imanara.module.benefits;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.dortalor.R;

import io.karte.android.tracking.Tracker;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BenefitsListActivity extends MAActivity implements BenefitsListFragment.OnListFragmentInteractionListener {

    private static final String SCREEN_NAME = "汎用コンテンツ一覧";
    /**
     * Only the presence of these extras matters, not their value; selectTabOfCaller tests news,
     * then recommendation, then campaign, so the first one present wins.
     */
    public static final String PARAM_KEY_CALL_FROM_NEWS_MORE = "KEY_CALL_FROM_NEWS_MORE";//一覧の遷移元:「新着」タブを開く
    public static final String PARAM_KEY_CALL_FROM_RECOMMENDATION_MORE = "KEY_CALL_FROM_RECOMMENDATION_MORE";//一覧の遷移元:「あなたへのオススメ」タブを開く
    public static final String PARAM_KEY_CALL_FROM_CAMPAIGN_MORE = "KEY_CALL_FROM_CAMPAIGN_MORE";

    /**
     * Bundle keys written in onSaveInstanceState and read back in both onCreateCalled and
     * onRestoreInstanceState.
     */
    private static final String INSTANCESTATE_KEY_VIEWPAGER_CURRENT = "INSTANCESTATE_KEY_VIEWPAGER_CURRENT";
    private static final String INSTANCESTATE_BENEFITS_LIST_SECTIONS_PAGER_ADAPTER = "INSTANCESTATE_BENEFITS_LIST_SECTIONS_PAGER_ADAPTER";

    private BenefitsListSectionsPagerAdapter mBenefitsListSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Page index applied by setCurrentItem in onCreateCalled; 0 unless a saved state supplies
     * another value.
     */
    private int viewPagerCurrent = 0;
    /**
     * Replaced from the repository in onCreateCalled, in both fetch callbacks and on every resume,
     * and handed to the adapter each time.
     */
    private List<BenefitCategory> mBenefitCategoryList;


    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.benefitslist_activity);
        this.addTabBar();
        this.setToolbarTitleTextColor();

        // toolbarのタイトルを設定
        final Toolbar toolBar = findViewById(R.id.tool_bar);
        // The configured string wins; the navbarTitle intent extra is used only when it is null or
        // empty.
        String toolBarTitle = getStr("benefits_list_title");
        if(toolBarTitle == null || toolBarTitle.length() <= 0){
            final Intent intent = getIntent();
            toolBarTitle = intent.getStringExtra("navbarTitle");
        }
        toolBar.setTitle(toolBarTitle);

        // 設定取得
        if( ModuleSettingManager.getInstance().getModuleSetting("benefitslist").getBoolean("use_simple_benefits")){
            // タブレイアウトを取り除く
            findViewById(R.id.tabs).setVisibility(View.GONE);
        }else{
            //タブレイアウトを出す
            ((AppBarLayout.LayoutParams)toolBar.getLayoutParams()).setScrollFlags(
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                            | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
            );

        }

        // カテゴリ取得
        mBenefitCategoryList = BenefitRepositoryImpl.getInstance(this).getCategoryList();
        // カテゴリごとのフラグメントを返すアダプターを作成
        mBenefitsListSectionsPagerAdapter =
                new BenefitsListSectionsPagerAdapter(
                        getSupportFragmentManager(), mBenefitCategoryList);

        // viewPagerの背景色を更新
        mViewPager = findViewById(R.id.container);
        mViewPager.setBackgroundColor(CoreUtil.createColorCode( ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        // Set up the ViewPager with the sections adapter.
        if (PreferencesManager.getUpdateBenefitRepository()) {
            // The flag is cleared before the fetch starts, so a failed fetch is not retried by the
            // next onCreateCalled. The callback ignores success and uses whatever list the
            // repository then holds.
            PreferencesManager.setUpdateBenefitRepository(false);
            BenefitRepositoryImpl.getInstance(this).fetchAll(success -> {
                mBenefitCategoryList = BenefitRepositoryImpl.getInstance(BenefitsListActivity.this).getCategoryList();
                mBenefitsListSectionsPagerAdapter.setBenefitCategoryList(mBenefitCategoryList);
                mBenefitsListSectionsPagerAdapter.notifyDataSetChanged();
                // On this path the adapter is attached only once the fetch returns, which is why
                // the tab is re-selected in the callback.
                mViewPager.setAdapter(mBenefitsListSectionsPagerAdapter);
                selectTabOfCaller(findViewById(R.id.tabs));
            }, BenefitsListActivity.this);
        } else {
            mViewPager.setAdapter(mBenefitsListSectionsPagerAdapter);
        }

        // tabの背景色等を更新
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(CoreUtil.createColorCode( ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        tabLayout.setTabTextColors(CoreUtil.createColorCode( ModuleSettingManager.COLOR_MAIN_TEXT_SUB),
                CoreUtil.createColorCode( ModuleSettingManager.COLOR_MAIN_TEXT));
        tabLayout.setSelectedTabIndicatorColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setupWithViewPager(mViewPager);

        // Each page change reports the new page's title as the selected news category.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

            @Override
            public void onPageSelected(final int position) {
                // ニュース一覧画面で選択したカテゴリーを送信
                super.onPageSelected(position);
                Tracker.track("news_outline_category", new HashMap<String, Object>() {
                    {
                        put("title", "ニュース一覧選択カテゴリー");
                        put("news_ctg", mViewPager.getAdapter().getPageTitle(position));
                    }
                });
            }

        });

        // Restores adapter state and the saved index; on a fresh start viewPagerCurrent stays 0.
        if (savedInstanceState != null) {
            LogUtil.d("BenefitsListActivity onCreateCalled savedInstanceState not null");
            mBenefitsListSectionsPagerAdapter.restoreState(
                    savedInstanceState.getParcelable(INSTANCESTATE_BENEFITS_LIST_SECTIONS_PAGER_ADAPTER),
                    getClassLoader());
            viewPagerCurrent = savedInstanceState.getInt(INSTANCESTATE_KEY_VIEWPAGER_CURRENT);
        }

        LogUtil.d("BenefitsListActivity onCreateCalled mViewPagerCurrent:" + mViewPager.getCurrentItem());
        // A tab chosen by selectTabOfCaller on the next line overrides this index.
        mViewPager.setCurrentItem(viewPagerCurrent);

        selectTabOfCaller(tabLayout);
    }

    /** 更新のコールバックがアダプターを付けてタブを作り直したあとにも呼ぶ。 */
    private void selectTabOfCaller(TabLayout tabLayout) {
        //※遷移元の指定があるときは、「新着」「あなたへのオススメ」「キャンペーン」の該当タブの一覧をオープンする
        if ( this.getIntent().getStringExtra(PARAM_KEY_CALL_FROM_NEWS_MORE) != null) {
            //「新着」タブを開く場合
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                // Matches on the tab's visible text. Each matching tab is selected in turn, so the
                // last match stays selected, and no match leaves the current tab unchanged.
                if (tabLayout.getTabAt(i) != null &&
                        tabLayout.getTabAt(i).getText()!= null &&
                        tabLayout.getTabAt(i).getText().equals("新着")) {
                    tabLayout.getTabAt(i).select();
                 }
            }
        } else if ( this.getIntent().getStringExtra(PARAM_KEY_CALL_FROM_RECOMMENDATION_MORE) != null) {
            //「あなたへのオススメ」タブを開く場合
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                if (tabLayout.getTabAt(i) != null &&
                        tabLayout.getTabAt(i).getText()!= null &&
                        tabLayout.getTabAt(i).getText().equals("あなたへのオススメ")) {
                    tabLayout.getTabAt(i).select();
                }
            }
        }else if( this.getIntent().getStringExtra(PARAM_KEY_CALL_FROM_CAMPAIGN_MORE) != null){
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                if (tabLayout.getTabAt(i) != null &&
                        tabLayout.getTabAt(i).getText()!= null &&
                        tabLayout.getTabAt(i).getText().equals("キャンペーン")) {
                    tabLayout.getTabAt(i).select();
                }
            }
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.d("BenefitsListActivity onRestoreInstanceState");
        // Repeats the restoration already done in onCreateCalled; a missing index key reads as 0.
        super.onRestoreInstanceState(savedInstanceState);

        // CALLED BEFORE setCurrentItem()
        mBenefitsListSectionsPagerAdapter.restoreState(
                savedInstanceState.getParcelable(INSTANCESTATE_BENEFITS_LIST_SECTIONS_PAGER_ADAPTER),
                getClassLoader());
        mViewPager.setCurrentItem(savedInstanceState.getInt(INSTANCESTATE_KEY_VIEWPAGER_CURRENT));
    }

    @Override
    public void onSeeDetail(BenefitData item) {
        BenefitsUtil.seeDetail(this, item);
    }

    @Override
    public void onSearchShopAndAddToFavoriteButtonClick() {
        Logic logic = new Logic(BenefitsListActivity.this);
        HashMap<String,String> params= new HashMap<>();
        // Opens the map screen with an empty parameter map.
        logic.transMap(params);

    }

    @Override
    public void onFetchAllButtonClick() {
        // Unlike the onCreateCalled fetch, this acts only on success. It destroys the existing
        // page fragments before swapping in the new list, so every page is rebuilt from fresh
        // data.
        BenefitRepositoryImpl.getInstance(this).fetchAll(success -> {
            if (success) {
                BenefitsListActivity.this.mBenefitsListSectionsPagerAdapter.destroyAllItem(mViewPager);

                mBenefitCategoryList = BenefitRepositoryImpl.getInstance(BenefitsListActivity.this).getCategoryList();
                mBenefitsListSectionsPagerAdapter.setBenefitCategoryList(mBenefitCategoryList);
                mBenefitsListSectionsPagerAdapter.notifyDataSetChanged();
            }
        }, BenefitsListActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        GoogleAnalyticsUtil.sendIfNeededCustomScreen(getApplicationContext(), SCREEN_NAME, "benefits_list");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Remembers the current page and asks the repository to cancel its pending work while the
        // screen is paused.
        viewPagerCurrent = mViewPager.getCurrentItem();
        BenefitRepositoryImpl.getInstance(this).cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mBenefitCategoryListとmBenefitsListSectionsPagerAdapterを最新の状態に更新
        mBenefitCategoryList = BenefitRepositoryImpl.getInstance(this).getCategoryList();
        // Re-reading on every resume shows categories updated elsewhere, such as by an earlier
        // fetch.
        mBenefitsListSectionsPagerAdapter.setBenefitCategoryList(mBenefitCategoryList);
        mBenefitsListSectionsPagerAdapter.notifyDataSetChanged();

        // 最新の公開日時を格納して、新着フラグをfalseにする。
        org.joda.time.DateTime latest = BenefitRepositoryImpl.getInstance(this).getLatestBenefitReleaseDate();
        // With no benefits, the latest date is null and that null is passed on to the formatter
        // and stored.
        Date latestDate = latest == null ? null : latest.toDate();
        String dateString = MADateTimeUtil.convertToJSTyyyyMMddHHmmss(latestDate);
        PreferencesManager.setLastAppBenefitsUpdateDate(dateString);
        // Marks benefits as seen, so the badge refresh below no longer counts them as new.
        PreferencesManager.setNewlyBenefitsFlag(false);

        // バッヂ表示を更新する
        tabBarController.refreshAllTabBarBadge();

        // 画面ビューのログ
        Tracker.view("GM_CM_11", "ニュース画面");
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        LogUtil.d("BenefitsListActivity onSaveInstanceState");
        super.onSaveInstanceState(outBundle);

        // 現在のページ位置とアダプターの状態を保存
        if (mViewPager != null) {
            // The index and adapter state are stored only when their objects exist, and they are
            // read back under the same keys.
            outBundle.putInt(INSTANCESTATE_KEY_VIEWPAGER_CURRENT, mViewPager.getCurrentItem());
        }

        if (mBenefitsListSectionsPagerAdapter != null) {
            outBundle.putParcelable(
                    INSTANCESTATE_BENEFITS_LIST_SECTIONS_PAGER_ADAPTER,
                    mBenefitsListSectionsPagerAdapter.saveState());
        }
    }
}
