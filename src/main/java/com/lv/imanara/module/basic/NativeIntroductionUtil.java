/*
 * Shows the introduction as a full-screen dialog that moves one page per button press. A
 * one-element array holds the page number and is shared by the showPage runnable and the button
 * listener. A press on the last page ends the introduction through finishIntroduction.
 */
package com.lv.imanara.module.basic;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.dortalor.R;

/**
 * ネイティブのアプリ内導入説明。説明ページを順に全画面のダイアログで見せる。
 * 最後のページで閉じると表示済みにし、起動画面から呼ばれた場合は起動画面をやり直して次の画面へ進める。
 */
public class NativeIntroductionUtil {

    /**
     * The three arrays are indexed by the same page number and must stay the same length;
     * PAGE_BACKGROUNDS.length sets the page count, here 4.
     */
    private static final int[] PAGE_BACKGROUNDS = {R.drawable.tut_page_1_background, R.drawable.tut_page_2_background,
            R.drawable.tut_page_3_background, R.drawable.tut_page_4_background};
    private static final int[] PAGE_FOREGROUNDS = {R.drawable.tut_page_1_foreground, R.drawable.tut_page_2_foreground,
            R.drawable.tut_page_3_foreground, R.drawable.tut_page_4_foreground};
    private static final int[] PAGE_STEPS = {R.drawable.tutorial, R.drawable.step_2, R.drawable.step_3, R.drawable.step_4};

    private static final String NEXT_BUTTON_TEXT = "次へ";

    private NativeIntroductionUtil() {
    }

    /**
     * 導入説明を表示する。起動画面の待ち合わせスレッドからも呼ばれるため、UIスレッドで表示する。
     */
    public static void startNativeIntroduction(final MAActivity activity) {
        // runOnUiThread runs the code at once when already on the UI thread and otherwise posts it
        // there.
        activity.runOnUiThread(() -> show(activity));
    }

    private static void show(final MAActivity activity) {
        final AppCompatDialog dialog = new AppCompatDialog(activity, R.style.DortaLorTheme);
        dialog.setContentView(R.layout.tutorial_dialog);
        // Back does not close the dialog, so the last page's button is the way out.
        dialog.setCancelable(false);
        // Set after setContentView so that the dialog window fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final ImageView background = dialog.findViewById(R.id.background);
        final ImageView foreground = dialog.findViewById(R.id.image);
        final ImageView step = dialog.findViewById(R.id.image_step);
        final Button button = dialog.findViewById(R.id.start_button);
        // A one-element array, because lambdas can only capture effectively final locals.
        final int[] page = {0};
        final Runnable showPage = () -> {
            background.setImageResource(PAGE_BACKGROUNDS[page[0]]);
            foreground.setImageResource(PAGE_FOREGROUNDS[page[0]]);
            step.setImageResource(PAGE_STEPS[page[0]]);
            button.setText(page[0] == PAGE_BACKGROUNDS.length - 1
                    ? activity.getString(R.string.tutorial_done) : NEXT_BUTTON_TEXT);
        };
        showPage.run();
        button.setOnClickListener(v -> {
            // With four pages, presses on pages 0, 1 and 2 move to pages 1, 2 and 3; the press on
            // page 3 closes the dialog.
            if (page[0] < PAGE_BACKGROUNDS.length - 1) {
                page[0]++;
                showPage.run();
                return;
            }
            dialog.dismiss();
            finishIntroduction(activity);
        });
        dialog.show();
    }

    private static void finishIntroduction(MAActivity activity) {
        PreferencesManager.setIsIntroductionAlreadyDisplayed(true);
        if (activity instanceof OpeningActivity) {
            // 起動画面をやり直す(導入説明は表示済みなので、利用規約以降の振り分けへ進む)
            activity.startActivity(new Intent(activity, OpeningActivity.class));
            // Finishing the current opening screen keeps that old instance out of the back stack.
            activity.finish();
        }
    }
}
