/*
 * Takes a municipality for the prefecture chosen in ShopSearchPrefectureInputActivity. It reuses
 * the prefecture/municipality layout with the category list hidden, and shows the passed
 * prefecture name as the status label. The search button returns the prefecture id and name it was
 * started with, plus the trimmed municipality text, with RESULT_OK, then finishes. The clear
 * button only empties the field.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.dortalor.R;

/**
 * Municipality input of the shop search, for the prefecture passed by
 * ShopSearchPrefectureInputActivity. Returns the prefecture extras plus the municipality entered
 * (its name is also its id) with RESULT_OK; an empty entry returns the prefecture alone.
 */
public class ShopSearchMunicipalityInputActivity extends MAActivity {
    private static final String SCREEN_NAME = "店舗検索市区町村入力";
    /**
     * Both keys carry the same entered text, since no separate municipality id exists here.
     */
    public static final String EXTRA_KEY_MUNICIPALITY_ID = "EXTRA_KEY_MUNICIPALITY_ID";
    public static final String EXTRA_KEY_MUNICIPALITY_NAME = "EXTRA_KEY_MUNICIPALITY_NAME";

    private EditText mMunicipalityEditText;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_search_prefecture_and_municipality);
        setToolbarTitleTextColor();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_shop_search_municipality_title"));
        // The layout is shared with the prefecture step, and the category list has no use on this
        // screen.
        findViewById(R.id.category_list).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.search_condition_status_label)).setText(
                getIntent().getStringExtra(ShopSearchPrefectureInputActivity.EXTRA_KEY_PREFECTURE_NAME));

        mMunicipalityEditText = findViewById(R.id.search_condition_prefecture_municipality_input_edittext);
        findViewById(R.id.search_condition_prefecture_munisipality_clear_button).setOnClickListener(v -> mMunicipalityEditText.setText(""));
        findViewById(R.id.search_condition_search_button).setOnClickListener(v -> {
            Intent data = new Intent();
            // The prefecture extras are copied back, so the caller receives both steps in a single
            // result.
            data.putExtra(ShopSearchPrefectureInputActivity.EXTRA_KEY_PREFECTURE_ID,
                    getIntent().getStringExtra(ShopSearchPrefectureInputActivity.EXTRA_KEY_PREFECTURE_ID));
            data.putExtra(ShopSearchPrefectureInputActivity.EXTRA_KEY_PREFECTURE_NAME,
                    getIntent().getStringExtra(ShopSearchPrefectureInputActivity.EXTRA_KEY_PREFECTURE_NAME));
            String municipality = mMunicipalityEditText.getText().toString().trim();
            // Text that is empty after trimming adds no municipality keys. For example, "  "
            // returns the prefecture alone.
            if (!TextUtils.isEmpty(municipality)) {
                data.putExtra(EXTRA_KEY_MUNICIPALITY_ID, municipality);
                data.putExtra(EXTRA_KEY_MUNICIPALITY_NAME, municipality);
            }
            setResult(RESULT_OK, data);
            finish();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }
}
