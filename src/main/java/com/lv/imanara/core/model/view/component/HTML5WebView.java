package com.lv.imanara.core.model.view.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A WebView for web pages (JavaScript and DOM storage on) that can show HTML5 full-screen content
 * such as video: the full-screen view is laid over the activity's content until hideCustomView.
 */
public class HTML5WebView extends WebView {
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public HTML5WebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                ViewGroup content = getContentView();
                if (content == null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mCustomViewCallback = callback;
                content.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
    }

    /**
     * Appends the text to the default user agent, after a space.
     */
    public void setUserAgentPostfix(String postfix) {
        WebSettings settings = getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + " " + postfix);
    }

    public boolean inCustomView() {
        return mCustomView != null;
    }

    /**
     * Leaves full-screen content and shows the page again; nothing happens outside it.
     */
    public void hideCustomView() {
        if (mCustomView == null) return;
        ViewGroup parent = (ViewGroup) mCustomView.getParent();
        if (parent != null) {
            parent.removeView(mCustomView);
        }
        mCustomView = null;
        setVisibility(View.VISIBLE);
        mCustomViewCallback.onCustomViewHidden();
        mCustomViewCallback = null;
    }

    private ViewGroup getContentView() {
        Context context = getContext();
        return context instanceof Activity
                ? ((Activity) context).findViewById(android.R.id.content) : null;
    }
}
