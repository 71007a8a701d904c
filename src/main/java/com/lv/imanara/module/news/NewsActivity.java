/*
 * Shows the news file as a list and refreshes it on each resume, also clearing the news badge. A
 * tapped item reaches the detail screen through the shared User object, not through the intent.
 * The detail screen reads that selection back, so the selection must be stored before the
 * transition starts. A missing or malformed file gives an empty list and the empty-state layout.
 */
package com.lv.imanara.module.news;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.InfoData;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The news list: the items of html/news.json in the common resources (a JSON array of
 * {title, created, link_url}). A tap selects the item and opens NewsDetailActivity.
 */
public class NewsActivity extends MAActivity implements NewsListRecyclerViewAdapter.OnNewsListSelectedListener {
    private static final String SCREEN_NAME = "お知らせ一覧";
    static final String NEWS_FILE = "html/news.json";

    private NewsListRecyclerViewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mEmptyLayout;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.news_activity);
        addTabBar();
        setToolbarTitleTextColor();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_news_title"));

        mEmptyLayout = findViewById(R.id.empty_layout);
        ((TextView) findViewById(R.id.empty_title)).setText(getStr("label_news_non_item_tips"));
        ((TextView) findViewById(R.id.empty_description)).setText(getStr("label_news_non_item_description"));

        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; onResume fills it.
        mAdapter = new NewsListRecyclerViewAdapter(new ArrayList<>(), this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is read from the file again on each resume.
        ArrayList<InfoData> infoDataList = loadInfoDataList();
        mAdapter.setInfoDataList(infoDataList);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setVisibility(infoDataList.isEmpty() ? View.GONE : View.VISIBLE);
        // Exactly one of the list and the empty layout is visible.
        mEmptyLayout.setVisibility(infoDataList.isEmpty() ? View.VISIBLE : View.GONE);
        // The list has been seen: the news badge is cleared.
        PreferencesManager.setNewsBadgeNum(0);
        // The badges are redrawn after the count is stored as zero. In the other order, the tab
        // bar would still show the old count.
        tabBarController.refreshAllTabBarBadge();
    }

    private ArrayList<InfoData> loadInfoDataList() {
        ArrayList<InfoData> list = null;
        if (LocalStorage.exists(this, NEWS_FILE)) {
            try {
                // Gson gives null for blank content. Malformed JSON throws a RuntimeException,
                // which is logged. Both cases end in the empty list below.
                list = new Gson().fromJson(LocalStorage.readFile(this, NEWS_FILE), new TypeToken<ArrayList<InfoData>>() {
                }.getType());
            } catch (RuntimeException e) {
                LogUtil.e("NewsActivity " + NEWS_FILE + " : " + e);
            }
        }
        return list != null ? list : new ArrayList<>();
    }

    @Override
    public void onDetailButtonClick(InfoData infoData) {
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_NEWS_LIST_ITEM", infoData.getTitle());
        // The item is stored before transNewsDetail runs, so NewsDetailActivity finds this item
        // when it builds its keywords.
        User.getInstance().setSelectedNewsData(this, infoData);
        new Logic(this).transNewsDetail(new HashMap<>());
    }
}
