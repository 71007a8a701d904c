/*
 * Decides for every navigation the WebView would make whether the page loads in place or the app
 * handles it. The checks run in order: command URL, local asset page, outside web link, phone or
 * mail link, then anything else. Command URLs become a reflective call on a new Logic instance.
 * The client also tells a MACommonResourceHtmlActivity host when a page has finished loading.
 */
package com.lv.imanara.core.base.logic;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebViewAssetLoader;

import com.lv.imanara.core.base.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * ローカルHTML画面のWebViewClient。
 * ページからのコマンドは {@value #COMMAND_SCHEME}://command?logic=Logic&method=&lt;Logicのメソッド名&gt;&amp;&lt;キー&gt;=&lt;値&gt;...
 * の形のURLへの遷移で届き、クエリの全項目(logic、methodを含む)を HashMap にして Logic の同名メソッドを呼ぶ。
 * ローカルページ(WebViewAssetLoaderのドメイン)へのリンクはそのまま開き、ほかのhttp(s)のリンクは
 * Logic.transWebContents に、tel: と mailto: は端末のアプリに渡す。
 */
public class MAWebViewClient extends WebViewClient {

    public static final String COMMAND_SCHEME = "maapp";
    private static final String KEY_LOGIC = "logic";
    private static final String KEY_METHOD = "method";
    private static final String LOGIC_NAME = "Logic";

    private final MAActivity mMAActivity;

    public MAWebViewClient(MAActivity maActivity) {
        mMAActivity = maActivity;
    }

    /**
     * Both overloads feed handleUrl, covering WebView versions that pass a request object and
     * those that pass a string.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(request.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(Uri.parse(url));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mMAActivity instanceof MACommonResourceHtmlActivity) {
            ((MACommonResourceHtmlActivity) mMAActivity).onWebViewLoadFinished(view, url);
        }
    }

    /**
     * Returning true tells the WebView the app has handled the URL and it must not load it; false
     * lets the WebView load it itself.
     */
    private boolean handleUrl(Uri uri) {
        String scheme = uri.getScheme();
        if (COMMAND_SCHEME.equals(scheme)) {
            executeCommand(uri);
            return true;
        }
        // Checked before the http(s) case, since local asset pages are served over https and would
        // otherwise go to transWebContents.
        if (WebViewAssetLoader.DEFAULT_DOMAIN.equals(uri.getHost())) {
            // ローカルページどうしのリンクはこのWebViewで開く
            return false;
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            // ローカルページ外へのリンクはWebコンテンツとして開く
            HashMap<String, String> params = new HashMap<>();
            params.put(Logic.PARAM_KEY_OUTSIDE_URL, uri.toString());
            new Logic(mMAActivity).transWebContents(params);
            return true;
        }
        if ("tel".equals(scheme) || "mailto".equals(scheme)) {
            mMAActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        }
        return false;
    }

    /**
     * コマンドURLのクエリから Logic のメソッドを名前で呼ぶ。該当メソッドがなければログのみ。
     */
    private void executeCommand(Uri uri) {
        HashMap<String, String> params = new HashMap<>();
        // A key repeated in the query keeps only its first value, because getQueryParameter
        // returns the first one.
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        String logic = params.get(KEY_LOGIC);
        String methodName = params.get(KEY_METHOD);
        LogUtil.d("MAWebViewClient command: " + params);
        if (!LOGIC_NAME.equals(logic) || methodName == null) {
            LogUtil.e("MAWebViewClient unknown command: " + uri);
            return;
        }
        try {
            // Only a public method of Logic that takes exactly one HashMap parameter matches.
            // Example: method=transWebContents calls new Logic(activity).transWebContents(params),
            // and params still holds the logic and method entries.
            Method method = Logic.class.getMethod(methodName, HashMap.class);
            method.invoke(new Logic(mMAActivity), params);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            LogUtil.e("MAWebViewClient no such method: " + methodName);
        } catch (InvocationTargetException e) {
            // Logic内の例外は直接呼び出した場合と同じく呼び出し元へ伝える
            throw new RuntimeException(e.getCause());
        }
    }
}
