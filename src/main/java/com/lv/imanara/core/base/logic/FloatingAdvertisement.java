/*
 * A static helper with a private constructor. It reads the stored CM id, image URL, link, text and
 * last display time from PreferencesManager. It builds and shows the dialog only when an id and an
 * image exist and at least DISPLAY_INTERVAL_MILLIS has passed since the last display. Showing
 * stores the current time, so another call within the interval returns null.
 */
package com.lv.imanara.core.base.logic;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * フローティング広告(CM)のダイアログ。
 * 有効なCM(COMMERCIAL)とその画像が保存されていて、前回の表示から表示間隔が過ぎていれば表示する。
 * 画像のタップでCMのリンク先を開き、閉じるボタンで閉じる。
 */
public class FloatingAdvertisement {

    /** 同じ端末でCMを再表示するまでの間隔(ミリ秒) */
    private static final long DISPLAY_INTERVAL_MILLIS = 24L * 60 * 60 * 1000;

    private FloatingAdvertisement() {
    }

    /**
     * @return 表示したダイアログ。表示しなかった場合はnull
     */
    public static AppCompatDialog showFloatingAdvertisementIfNeeded(final MAActivity activity) {
        final String cmId = PreferencesManager.getCOMMERCIAL();
        final String image = PreferencesManager.getCM_IMAGE();
        // The time is read once and used both for the interval check and as the new display time.
        long now = System.currentTimeMillis();
        if (TextUtils.isEmpty(cmId) || TextUtils.isEmpty(image)
                || now - PreferencesManager.getCM_TIME() < DISPLAY_INTERVAL_MILLIS) {
            return null;
        }
        LogUtil.d("FloatingAdvertisement show CM: " + cmId);

        final AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.setContentView(R.layout.dialog_floating_ad);
        dialog.setCancelable(true);

        ImageView imageView = dialog.findViewById(R.id.cmImage);
        // The image is loaded from the stored URL into the view by Picasso.
        Picasso.get().load(image).into(imageView);
        // An empty link makes a tap on the image only close the dialog.
        final String link = PreferencesManager.getCM_LINK();
        imageView.setOnClickListener(v -> {
            dialog.dismiss();
            if (!TextUtils.isEmpty(link)) {
                HashMap<String, String> params = new HashMap<>();
                params.put(Logic.PARAM_KEY_OUTSIDE_URL, link);
                // The link is handed to Logic.transWebContents under the outside-URL key.
                new Logic(activity).transWebContents(params);
            }
        });

        TextView textView = dialog.findViewById(R.id.msg_text);
        String text = PreferencesManager.getCM_TEXT();
        textView.setText(text);
        // Empty text hides the view, so no blank line shows under the image.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

        dialog.findViewById(R.id.close_button).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
        // The time is stored only after show, so a call that returns null leaves the last display
        // time unchanged.
        PreferencesManager.setCM_TIME(now);
        return dialog;
    }
}
