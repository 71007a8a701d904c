/*
 * Shows the terms-of-use page in a WebView and records the user's consent. onCreateCalled loads
 * the terms URL with the progress bar shown and the agree button disabled. The WebViewClient
 * enables the button once a page finishes loading. On a main-frame load error it shows a retry
 * dialog that repeats the same load. Pressing agree stores the consent flag, returns RESULT_OK to
 * the caller and closes the screen.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.dortalor.R;

import io.karte.android.tracking.Tracker;

public class TermsOfUseActivity extends MAActivity {
    public static final int REQUEST_CODE = 2000;
    private static final String SCREEN_NAME = "利用規約";
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private Button mAgreeButton;
    /**
     * True while the retry dialog is on screen, so repeated main-frame errors do not stack several
     * dialogs; only the dialog's retry button clears it.
     */
    private boolean mIsShowingErrorDialog;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_terms_of_use);
        setToolbarTitleTextColor();

        Toolbar toolbar = findViewById(R.id.tool_bar);

        String title = getStr("header_terms_of_use");
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        enableToolbarUpButton(false);
        hideTabBar();

        mWebView = findViewById(R.id.webView);
        mProgressBar = findViewById(R.id.progressBar);
        mAgreeButton = findViewById(R.id.agree_button);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                mProgressBar.setVisibility(View.INVISIBLE);
                // Enabling the button here means the user can agree only after the page has
                // finished loading.
                mAgreeButton.setEnabled(true);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // 画像などページ以外の読み込みエラーは対象外
                if (!request.isForMainFrame()) return;

                mProgressBar.setVisibility(View.INVISIBLE);

                // The dialog is built with setCancelable(false), so the retry button below is the
                // only way to dismiss it.
                if (!mIsShowingErrorDialog) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(TermsOfUseActivity.this);

                    alertDialog.setMessage(getString(R.string.terms_of_use_error_dialog_message))
                            .setPositiveButton(getString(R.string.terms_of_use_error_dialog_button), (dialog, which) -> {
                                // Retry repeats the initial load sequence: reload the terms URL,
                                // show progress and disable agree until onPageFinished enables it
                                // again.
                                mWebView.loadUrl(getString(R.string.term_of_use_url));
                                mProgressBar.setVisibility(View.VISIBLE);
                                mAgreeButton.setEnabled(false);

                                mIsShowingErrorDialog = false;
                            })
                            .setCancelable(false);

                    alertDialog.show();
                    mIsShowingErrorDialog = true;
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // Initial load; the agree button stays disabled from here until onPageFinished runs.
        mWebView.loadUrl(getString(R.string.term_of_use_url));
        mProgressBar.setVisibility(View.VISIBLE);
        mAgreeButton.setEnabled(false);

        final Button button = findViewById(R.id.agree_button);
        button.setText(getStr("terms_of_use_agree_button_text"));
        // Agreeing persists the consent flag before returning RESULT_OK, so the activity that
        // started this screen for a result can read the outcome.
        button.setOnClickListener(v -> {
            // 利用規約同意
            PreferencesManager.setAgreeToTerms(true);
            setResult(RESULT_OK);
            finish();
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
        // Turns the toolbar up button off again each time the screen returns to the foreground.
        enableToolbarUpButton(false);

        Tracker.view("GM_CM_02", SCREEN_NAME);
    }
}
