/*
 * Lists open source software with its license in a ListView, one row per entry of LICENSES, and
 * sends a screen view on each start. The adapter binds each row itself, putting the name in
 * license_label and the license text in license_text.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.dortalor.R;

/**
 * 法的通知: アプリが使っているオープンソースソフトウェアとそのライセンスの一覧。
 */
public class LicensesActivity extends MAActivity {

    private static final String SCREEN_NAME = "ライセンス";

    /**
     * Each license text is a name line followed by a URL line, and both lines appear together in a
     * row's license_text view.
     */
    private static final String APACHE_2 = "Apache License, Version 2.0\nhttps://www.apache.org/licenses/LICENSE-2.0";
    private static final String MIT = "The MIT License\nhttps://opensource.org/licenses/MIT";

    /** {ソフトウェア名, ライセンス} */
    private static final String[][] LICENSES = {
            {"Android Jetpack (AndroidX)", APACHE_2},
            {"Material Components for Android", APACHE_2},
            {"Kotlin", APACHE_2},
            {"Gson", APACHE_2},
            {"RxJava / RxAndroid", APACHE_2},
            {"Retrofit / OkHttp / Picasso", APACHE_2},
            {"Glide", "BSD, part MIT and Apache 2.0\nhttps://github.com/bumptech/glide/blob/master/LICENSE"},
            {"ZXing", APACHE_2},
            {"Joda-Time / joda-time-android", APACHE_2},
            {"PermissionsDispatcher", APACHE_2},
            {"Auth0.Android / JWTDecode.Android", MIT},
            {"Google Play services", "Android Software Development Kit License\nhttps://developer.android.com/studio/terms"},
    };

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        // The layout must be set before the toolbar and the list are looked up, or findViewById
        // returns null.
        setContentView(R.layout.activity_licenses);
        setToolbarTitleTextColor();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        // The fixed screen name serves both as the toolbar title and as the analytics screen name.
        toolbar.setTitle(SCREEN_NAME);

        ListView listView = findViewById(R.id.licenses_listview);
        // getView is overridden because ArrayAdapter's own binding would put each String[]'s
        // toString into a single text view. The layout passed here is the same one inflated below.
        listView.setAdapter(new ArrayAdapter<String[]>(this, R.layout.rowdata_license, LICENSES) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // A recycled row is reused, and its two texts are simply set again.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.rowdata_license, parent, false);
                ((TextView) row.findViewById(R.id.license_label)).setText(LICENSES[position][0]);
                ((TextView) row.findViewById(R.id.license_text)).setText(LICENSES[position][1]);
                return row;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }
}
