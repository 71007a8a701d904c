package com.lv.imanara.core.model.view.component;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A bar progress dialog that cannot be cancelled by the user. Each proceed() advances the bar by
 * the step given at creation, up to its maximum.
 */
public class LVProgressDialog {
    private final ProgressDialog dialog;
    private final int step;

    public LVProgressDialog(Context context, String title, String message, int max, int step) {
        this.step = step;
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setMax(max);
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Closes the dialog; nothing happens when it is not shown.
     */
    public void hide() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void proceed() {
        dialog.setProgress(Math.min(dialog.getProgress() + step, dialog.getMax()));
    }
}
