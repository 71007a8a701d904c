/*
 * Base screen that renders a per-class HTML template from local storage into a WebView and then
 * pushes JSON messages to the page's script. onCreateCalled builds the view, lets the subclass add
 * Mustache keywords through onAddingKeywords, substitutes them into the template named after the
 * concrete class, and loads the result. Messages from executeJavaScriptFunction go into
 * messageQueue. A combined stream of JS-ready and native-message signals calls
 * flushMessagesToWebView, which delivers them only once the page has reported ready through
 * onJsReady. reload clears that readiness, so messages queue until the reloaded page reports ready
 * again.
 */
package com.lv.imanara.core.base.logic;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.webkit.WebViewAssetLoader;

import com.google.gson.GsonBuilder;
import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.AssetUtil;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MustacheConverter;
import com.lv.imanara.core.model.actor.User;
import com.dortalor.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;

public abstract class MACommonResourceHtmlActivity extends MAActivity {

    /**
     * Each listener forwards its event into one of the two streams combined in onCreateCalled;
     * both stay null until that subscription is made.
     */
    private interface NativeMessageListener {
        void onNativeMessage();
    }
    private interface JsReadyListener {
        void onJSReady();
    }

    private final MustacheConverter mMustacheConverter = new MustacheConverter();

    private String jsonTrace;
    /**
     * Set by onJsReady and cleared by reload; flushMessagesToWebView sends nothing while it is
     * false.
     */
    private boolean jsReady = false;
    private JsReadyListener mjsReadyListener;
    private NativeMessageListener mNativeMessageListener;
    private Subscription nativeToJSMessageSubscription;
    private WebView mWebView;

    // WebViewとやり取りするためのエンコード
    private final static String MIME_TYPE = "text/html";
    private final static String LOAD_DATA_ENCODING = "base64";

    /**
     * Pending JSON payloads, delivered in insertion order and cleared after each flush that gets
     * past the readiness check.
     */
    private final ArrayList<MessageForWebView> messageQueue = new ArrayList<>();


    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        LogUtil.d("MACommonResourceHtmlActivity onCreateCalled: " + this.getClass().getName());

        setContentView(R.layout.activity_base_html);
        setToolbarTitleTextColor();
        setSupportActionBar(findViewById(R.id.tool_bar));

        // タブバーを追加する処理
        addTabBar();

        mWebView = findViewById(R.id.topWebView);
        setupWebView(mWebView);
        // Keywords must be added before loading, since substitution happens once while the
        // template is read.
        onAddingKeywords();
        loadHtmlIntoWebView(mWebView);

        // JSの準備完了とネイティブからのメッセージが揃った時点でWebViewへ送信する
        nativeToJSMessageSubscription = Observable.combineLatest(
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(final Subscriber<? super Boolean> subscriber) {
                        // The listener is only assigned when the subscription is made, which
                        // happens after loading starts. Calls to onJsReady or
                        // executeJavaScriptFunction before that set state or queue messages but
                        // fire no signal.
                        mjsReadyListener = new JsReadyListener() {
                            public void onJSReady() {
                                subscriber.onNext(Boolean.TRUE);
                            }
                        };
                    }
                }),
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(final Subscriber<? super Boolean> subscriber) {
                        mNativeMessageListener = new NativeMessageListener() {
                            @Override
                            public void onNativeMessage() {
                                subscriber.onNext(Boolean.TRUE);
                            }
                        };
                    }
                }),
                (first,last)->{
                 // combineLatest emits only after both streams have emitted at least once, and
                 // then again on every later signal from either one. The value itself is ignored
                 // and only triggers a flush.
                 return Boolean.TRUE;
                }
        )
          .subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable e) {
            }

            @Override
            public void onNext(final Boolean aBoolean) {
                // Errors and completion are ignored; each signal only attempts a flush, which
                // itself checks readiness and whether the queue is empty.
                flushMessagesToWebView();
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getWebView looks up the view by id, which returns the same view stored in mWebView.
        getWebView().restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
        // When the screen comes back, a page that was already ready signals readiness again, so
        // messages queued while paused are flushed. The member attributes queued next are
        // delivered through the same path.
        if(jsReady) {
            onJsReady();
        }
        addMemberAttributeJsonString();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.pauseTimers();
            mWebView.onPause();
        }
        CoreUtil.backToUserSetBrightness();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mWebView!=null)
            mWebView.destroy();
        // Unsubscribing stops the listeners from triggering flushes into the destroyed WebView.
        if(nativeToJSMessageSubscription!=null)
            nativeToJSMessageSubscription.unsubscribe();
    }

    /**
     * Toolbarにタイトルを設定する
     */
    protected void setToolbarTitle(String toolbarTitle) {
        getSupportActionBar().setTitle(toolbarTitle);
    }

    /**
     * Toolbarの表示・非表示を設定する
     */
    protected void setToolbarVisible(boolean visible) {
        if (visible) {
            getSupportActionBar().show();
        }
        else {
            getSupportActionBar().hide();
        }
    }

    /**
     * MustacheConverterに新しいキーとそれに対応する値を追加する
     *
     * @param keyword
     *            キー
     * @param value
     *            値
     */
    protected void addKeyword(String keyword, String value) {
        mMustacheConverter.addKeyword(keyword, value);
    }

    /**
     * MustacheConverterに新しいリストのオブジェクトを渡す
     *
     * @param list
     *            リストのオブジェクト
     */
    public void addList(Object list) {
        mMustacheConverter.addList(list);
    }

    /***
     * MustacheConverterのキーワードリストをクリアする
     */
    protected void clearKeyWord() {
        mMustacheConverter.clear();
    }

    private void setupWebView(WebView webView)
    {
        //ユーザ入力防止
        webView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // Consuming every long click suppresses the WebView's text selection and context menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        File filesDir = getFilesDir();
        File localStorageDirectory = new File(getFilesDir(), "html");
        // Requests under /html/ are served from files/html and all others from the files
        // directory. A null from shouldInterceptRequest for an unmatched request lets the WebView
        // load it itself.
        final WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
                .addPathHandler("/html/", new WebViewAssetLoader.InternalStoragePathHandler(this, localStorageDirectory))
                .addPathHandler("/", new WebViewAssetLoader.InternalStoragePathHandler(this, filesDir))
                .build();
        webView.setWebViewClient(new MAWebViewClient(this) {
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
                return assetLoader.shouldInterceptRequest(request.getUrl());
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Remote debugging turns on only when the string resource is exactly "true".
        if("true".equals(getString(R.string.webview_set_web_contents_debugging_enabled))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private void loadHtmlIntoWebView(WebView webView) {
        // The OS and environment keywords are added on every load, including reload, alongside
        // those from onAddingKeywords.
        addOSAndEnvironmentKeywords();
        try {
            if(false)
                loadFileFromAssets(webView, this.getClass().getSimpleName() +".html");
            else
                loadFileFromLocalStorage(webView, this.getClass().getSimpleName() +".html");
        } catch (IOException e) {
            // アセットフォルダ内にファイルが存在しない場合
            Toast.makeText(this, "HTMLファイルを表示できません", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadFileFromAssets(WebView webView, String htmlFileName) throws IOException
    {
        //画面表示
        final String Directory = "html/";
        final String baseUrlPath = "file:///android_asset/" +Directory;
        final String contents = AssetUtil.getAssetsFile(this, Directory +htmlFileName);
        final String convertedString = mMustacheConverter.convert2(contents);
        webView.loadDataWithBaseURL(baseUrlPath, convertedString, MIME_TYPE, "UTF-8", null);
    }

    /**
     * A missing template only logs an error and leaves the WebView unloaded. This method declares
     * no IOException, so the toast in loadHtmlIntoWebView is not shown for it.
     */
    private void loadFileFromLocalStorage(WebView webView, String HtmlFileName) {

        final String DIRECTORY = "html/";
        final String Filename = DIRECTORY +HtmlFileName;
        if(LocalStorage.exists(this, Filename)) {
            final String htmlDataBase64 = LocalStorage.readFile(this, Filename);
            final String convertedString = mMustacheConverter.convert2(htmlDataBase64);
            // Relative references in the loaded page resolve against this URI.
            final String currentURI = LocalStorage.getLocalStorageURIPathToHTML();
            webView.loadDataWithBaseURL(currentURI, convertedString, MIME_TYPE, LOAD_DATA_ENCODING, null);
        } else {
            LogUtil.e("ローカルストレージに存在しない" +Filename);
            return;
        }
    }

    protected WebView getWebView() {
        return findViewById(R.id.topWebView);
    }

    protected void reload() {
        // The reloaded page reports ready again once its script runs; messages wait until then.
        jsReady = false;
        loadHtmlIntoWebView(mWebView);
    }

    /*
     * この画面を開いている場合のみモジュールからのProfile情報を出力する。
     * */
    protected void addMemberAttributeJsonString() {
        // Called from onResume, so the page receives fresh member attributes under the key
        // member_attribute each time the screen returns to the foreground.
        executeJavaScriptFunction("member_attribute", User.getInstance().getMemberAttributeJsonString(getApplicationContext()));
    }


    /**
     * OS関連キーワード値を設定します
     */
    private void addOSAndEnvironmentKeywords() {
        // Template values are strings, so booleans and the API level are passed as text; for
        // example, SDK_INT 33 becomes "33".
        addKeyword("OS", "android");
        addKeyword("iOS", "false");
        addKeyword("Android", "true");
        addKeyword("AndroidOSVersion", Build.VERSION.RELEASE);
        addKeyword("AndroidAPILevel", Integer.toString(Build.VERSION.SDK_INT));
        addKeyword("iOSVersion", "");
        addKeyword("ViewComponent", "WebView");

        addKeyword("LVEnvironment", getString(R.string.environment_lv_system));
        addKeyword("ExtEnvironment", getString(R.string.environment_external_system));
        addKeyword("CoreVersion", "1.29.0");
    }

    protected  void executeJavaScriptFunction(final String key,final Object value){
        final Map<String, Object> _map = new HashMap<>();
        _map.put(key, value);
        executeJavaScriptFunction(_map);
    }

    /**
     * Nulls are kept in the JSON, so key "member_attribute" with value null yields
     * {"member_attribute":null} and the page still sees the key. Before the stream is subscribed
     * the listener is null, and the message waits in the queue.
     */
    protected void executeJavaScriptFunction(final Map<String, Object> map) {
        GsonBuilder _gsonBuilder = new GsonBuilder();
        _gsonBuilder.serializeNulls();
        final String jsonData = _gsonBuilder.create().toJson(map);
        LogUtil.d("MACommonResourceHtmlActivity executeJavaScriptFunction JSON Data:" +jsonData);
        messageQueue.add(new MessageForWebView(jsonData));
        if(mNativeMessageListener!=null)
            mNativeMessageListener.onNativeMessage();
    }

    protected abstract void onAddingKeywords();

    // Must be call in Main thread!
    private  synchronized void flushMessagesToWebView(){

        LogUtil.d("MACommonResourceHtmlActivity flushMessagesToWebView: messageQueue.size(): " +messageQueue.size());
        // While the page is not ready the queue is left intact, so no message is lost before
        // onJsReady.
        if(!jsReady||messageQueue.isEmpty())
            return;
        for(MessageForWebView messageForWebView:messageQueue) {
            try{
              if (mWebView != null) {
                  // The payload is the Gson JSON built in executeJavaScriptFunction, injected as a
                  // literal argument to updateAsync.setData.
                  String formatted=String.format("javascript:updateAsync.setData(%s);", messageForWebView.message) ;

                  LogUtil.d("MACommonResourceHtmlActivity flushMessagesToWebView formatted:" +formatted);
                  mWebView.loadUrl(formatted);
              }
            }
            catch (Exception e){
                // A failure on one message is logged and the loop continues with the rest.
                LogUtil.d("MACommonResourceHtmlActivity flushMessagesToWebView error:" +e);
                //Exceptionを投げない
            }
        }
        // The whole queue is cleared after the loop, including entries that failed or were skipped
        // because mWebView was null.
        messageQueue.clear();

    }
    /**
     * Only logs; a finished page load does not mark the page ready, which comes solely from
     * onJsReady.
     */
    public void onWebViewLoadFinished(WebView view, String url) {
        LogUtil.d("MACommonResourceHtmlActivity onWebViewLoadFinished");
    }

    /**
     * jsReady is set to true here and back to false by reload.
     */
    public void onJsReady() {
        LogUtil.d("MACommonResourceHtmlActivity onJsReady");
        // Readiness is set before signalling because the flush triggered by the listener checks
        // jsReady.
        jsReady =true;
        if(mjsReadyListener!=null)
            mjsReadyListener.onJSReady();

    }
}
