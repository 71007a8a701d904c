/*
 * Shows the news item that the list screen stored as selected, through the shared HTML page, as
 * the keywords title, created and link_url. Nothing comes in the intent.
 */
package com.lv.imanara.module.news;

import android.os.Bundle;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.InfoData;

/**
 * The news item selected in User as html/NewsDetailActivity.html. The page's links run
 * Logic.transWebContentsOfSelectedNewsData and showShareMenuBySelectedNewsData on the same item.
 */
public class NewsDetailActivity extends MACommonResourceHtmlActivity {
    private static final String SCREEN_NAME = "お知らせ詳細";

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarVisible(true);
        setToolbarTitle(getStr("header_news_detail_title"));
    }

    @Override
    protected void onAddingKeywords() {
        // The selection is read each time keywords are built, so it reflects the last item
        // NewsActivity stored. With nothing stored, none of the three keywords is added.
        InfoData infoData = User.getInstance().getSelectedNewsData(getApplicationContext());
        if (infoData != null) {
            addKeyword("title", infoData.getTitle());
            addKeyword("created", infoData.getCreated());
            addKeyword("link_url", infoData.getLink_url());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }
}
