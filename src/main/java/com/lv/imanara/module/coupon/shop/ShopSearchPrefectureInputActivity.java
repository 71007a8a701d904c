package com.lv.imanara.module.coupon.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.dortalor.R;

import java.util.Arrays;
import java.util.Locale;

/**
 * Prefecture choice of the shop search, from the prefectures list (JIS order, so the id of the
 * n-th is the two-digit code n). A choice goes on to ShopSearchMunicipalityInputActivity; this
 * screen then returns the prefecture and, when one was entered, the municipality with RESULT_OK.
 */
public class ShopSearchPrefectureInputActivity extends MAActivity {
    private static final String SCREEN_NAME = "店舗検索都道府県選択";
    public static final String EXTRA_KEY_PREFECTURE_ID = "EXTRA_KEY_PREFECTURE_ID";
    public static final String EXTRA_KEY_PREFECTURE_NAME = "EXTRA_KEY_PREFECTURE_NAME";
    private static final int REQUEST_MUNICIPALITY = 1;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_search_prefecture_and_municipality);
        setToolbarTitleTextColor();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_shop_search_prefecture_title"));
        findViewById(R.id.search_condition_prefecture_munisipality_input_layout).setVisibility(View.GONE);

        // The array's first entry is the registration form's "choose" prompt: the prefectures
        // follow it.
        final String[] all = getResources().getStringArray(R.array.prefectures);
        final String[] prefectures = Arrays.copyOfRange(all, 1, all.length);
        ListView listView = findViewById(R.id.category_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, prefectures));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ShopSearchMunicipalityInputActivity.class);
            intent.putExtra(EXTRA_KEY_PREFECTURE_ID, String.format(Locale.ROOT, "%02d", position + 1));
            intent.putExtra(EXTRA_KEY_PREFECTURE_NAME, prefectures[position]);
            startActivityForResult(intent, REQUEST_MUNICIPALITY);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MUNICIPALITY && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
