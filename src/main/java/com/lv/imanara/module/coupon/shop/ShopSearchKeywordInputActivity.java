/*
 * Edits the shop search keyword and hands it back to the caller. onCreateCalled prefills the field
 * from the starting intent only on first creation, so after recreation the restored text is kept.
 * The search button and the keyboard's search, done or enter key all go through returnKeyword,
 * which sets RESULT_OK with the trimmed text and finishes. The clear button only empties the
 * field.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.dortalor.R;

/**
 * Keyword input of the shop search. Starts with EXTRA_KEY_KEYWORD and returns the text entered
 * under the same key with RESULT_OK (the search button or the keyboard's search key); the clear
 * button empties the field.
 */
public class ShopSearchKeywordInputActivity extends MAActivity {
    private static final String SCREEN_NAME = "店舗検索キーワード入力";
    /**
     * The same key carries the incoming keyword and the returned one, so the caller reads the
     * result with the key it sent.
     */
    public static final String EXTRA_KEY_KEYWORD = "EXTRA_KEY_KEYWORD";

    private EditText mKeywordEditText;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_search_keyword_input);
        setToolbarTitleTextColor();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_shop_search_keyword_title"));

        mKeywordEditText = findViewById(R.id.search_condition_keyword_input_edittext);
        if (savedInstanceState == null) {
            // A missing extra gives null, which leaves the field empty.
            mKeywordEditText.setText(getIntent().getStringExtra(EXTRA_KEY_KEYWORD));
        }
        mKeywordEditText.setOnEditorActionListener((v, actionId, event) -> {
            // IME actions usually arrive with a null event, while a hardware enter key carries
            // one. Returning true marks the action as handled.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                returnKeyword();
                return true;
            }
            // Other actions are left to the editor's default handling.
            return false;
        });
        findViewById(R.id.search_condition_keyword_clear_button).setOnClickListener(v -> mKeywordEditText.setText(""));
        findViewById(R.id.search_condition_search_button).setOnClickListener(v -> returnKeyword());
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    private void returnKeyword() {
        Intent data = new Intent();
        // The text is trimmed, so "  cafe " is returned as "cafe" and a blank field returns an
        // empty string.
        data.putExtra(EXTRA_KEY_KEYWORD, mKeywordEditText.getText().toString().trim());
        setResult(RESULT_OK, data);
        finish();
    }
}
