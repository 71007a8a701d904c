/*
 * Wraps a text and a duration so the caller can either show a plain Toast or build a Snackbar that
 * allows up to five lines.
 */
package com.lv.imanara.core.base.logic;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

/**
 * Toastの表示、または複数行のSnackbarへの切り替えを行うクラス
 */
public class MAToast {

    /**
     * Snackbarのテキストの最大行数
     */
    private static final int SNACKBAR_MAX_LINES = 5;

    private final Context mContext;
    private final CharSequence mText;
    private final int mDuration;

    private MAToast(Context context, CharSequence text, int duration) {
        mContext = context;
        mText = text;
        mDuration = duration;
    }

    /**
     * @param duration Toastの表示時間。Toast.LENGTH_LONG(1)以外は短い表示になる
     */
    public static MAToast makeText(Context context, CharSequence text, int duration) {
        return new MAToast(context, text, duration);
    }

    public void show() {
        Toast.makeText(mContext, mText, mDuration).show();
    }

    /**
     * 長いメッセージを省略せずに表示するため、画面のSnackbar親ビューに複数行のSnackbarを作成する。
     * contextはMAActivityであること。
     */
    public Snackbar toMultipleLineSnackbar() {
        // Throws ClassCastException if the context is any other Context, such as the application
        // context.
        MAActivity activity = (MAActivity) mContext;
        Snackbar snackbar = Snackbar.make(activity.getSnackBarParent(), mText,
                mDuration == Toast.LENGTH_LONG ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        // Raises the line limit on the Snackbar's own text view, found by its material id, so
        // longer text can wrap over up to five lines.
        textView.setMaxLines(SNACKBAR_MAX_LINES);
        // Returned without being shown; the caller must call show() on it.
        return snackbar;
    }
}
