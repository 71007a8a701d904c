/*
 * Builds the app's AlertDialogs, with every text pulled by key from LiteralManager. Nearly every
 * public method fills in the ten-argument showAlertDialog, which leaves out any title or button
 * whose text is empty. Several dialogs also act on confirmation: they write the push setting or a
 * fresh ID into PreferencesManager, edit the user's stored favorites list, or log an analytics
 * event. The favorite flow chains dialogs: confirm, then addFavorite, then a done dialog whose OK
 * runs the caller's listener. The HTTP-auth dialog always ends by calling proceed or cancel on the
 * WebView's handler.
 */
package com.lv.imanara.core.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.dortalor.R;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;

import java.util.List;
import java.util.UUID;

/**
 * 共通ダイアログ。文言は文言ファイル(LiteralManager)から取る。
 */
public class DialogUtil {

    private DialogUtil() {
    }

    private static String getStr(String key) {
        // Looks up display text by key in the wording file instead of Android resources.
        return LiteralManager.getInstance().getStr(key);
    }

    /**
     * メッセージとOKボタンだけのダイアログ
     */
    public static void showAlertDialog(Context context, String message) {
        // Cancelable by default and has no title. Tapping OK just closes it.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(getStr("button_ok"), (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * 汎用ダイアログ。タイトル・各ボタンは null(空)なら出さない。
     */
    public static void showAlertDialog(Context context, String title, String message,
                                       String positiveText, DialogInterface.OnClickListener positiveListener,
                                       String negativeText, DialogInterface.OnClickListener negativeListener,
                                       String neutralText, DialogInterface.OnClickListener neutralListener,
                                       boolean cancelable) {
        // A null listener is allowed. The button still dismisses the dialog, since AlertDialog
        // buttons close it by default. With cancelable false, back and outside taps do not close
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, neutralListener);
        }
        builder.show();
    }

    /**
     * メッセージと「閉じる」ボタンのダイアログ
     */
    public static void showCloseDialog(Activity activity, String message, DialogInterface.OnClickListener closeListener) {
        // Not cancelable, so the dialog closes only through the button and closeListener is the
        // single exit path.
        showAlertDialog(activity, null, message, getStr("button_close"), closeListener, null, null, null, null, false);
    }

    /**
     * メッセージとOKボタンのダイアログ
     */
    public static void showOKDialog(Activity activity, String message, DialogInterface.OnClickListener okListener, boolean cancelable) {
        showAlertDialog(activity, null, message, getStr("button_ok"), okListener, null, null, null, null, cancelable);
    }

    /**
     * 遷移先の画面から返されたメッセージを表示する
     */
    public static void showMessage(Activity activity, String message) {
        showAlertDialog(activity, message);
    }

    /**
     * タイトル・メッセージと OK / キャンセルのダイアログ
     */
    public static void showOKCancelAndMessageDialog(Activity activity, String title, String message,
                                                    DialogInterface.OnClickListener okListener,
                                                    DialogInterface.OnClickListener cancelListener) {
        showAlertDialog(activity, title, message, getStr("button_ok"), okListener,
                getStr("button_cancel"), cancelListener, null, null, false);
    }

    /**
     * 強制アップデートのダイアログ(アップデートするか、アプリを終えるか)
     */
    public static void showForceVersionUpDialog(Activity activity, DialogInterface.OnClickListener okListener,
                                                DialogInterface.OnClickListener cancelListener) {
        // Not cancelable and has no neutral choice, so the user must pick update or exit, and one
        // of the two listeners always runs.
        showAlertDialog(activity, getStr("dialog_version_up_title"), getStr("dialog_force_version_up_message"),
                getStr("button_version_up"), okListener, getStr("button_app_exit"), cancelListener, null, null, false);
    }

    /**
     * 任意アップデートのダイアログ(アップデートするか、このまま使うか)
     */
    public static void showNormalVersionUpDialog(Activity activity, DialogInterface.OnClickListener okListener,
                                                 DialogInterface.OnClickListener cancelListener) {
        // Same title and update button as the forced dialog, but the second button defers instead
        // of exiting.
        showAlertDialog(activity, getStr("dialog_version_up_title"), getStr("dialog_normal_version_up_message"),
                getStr("button_version_up"), okListener, getStr("button_later"), cancelListener, null, null, false);
    }

    /**
     * メンテナンス中のダイアログ(メッセージはサーバから)
     */
    public static void showUnderMaintenance(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        // Only the message comes from the caller. The title and OK button come from the wording
        // file.
        showAlertDialog(activity, getStr("dialog_under_maintenance_title"), message,
                getStr("button_ok"), okListener, null, null, null, null, false);
    }

    /**
     * ベーシック認証のユーザー名・パスワードを入れるダイアログ。OK で認証を続け、入力を WebView に保存する。
     * title・userName・password は初期表示(null なら既定のタイトル・空欄)。
     */
    public static void showHttpAuthDialog(Activity activity, WebView view, HttpAuthHandler handler, String host, String realm,
                                          String title, String userName, String password) {
        EditText userNameEdit = new EditText(activity);
        userNameEdit.setHint(getStr("label_http_auth_user_name"));
        // setText(null) leaves the field empty, so a null userName or password gives a blank
        // field.
        userNameEdit.setText(userName);
        userNameEdit.setSingleLine();
        EditText passwordEdit = new EditText(activity);
        passwordEdit.setHint(getStr("label_http_auth_password"));
        passwordEdit.setText(password);
        // The password variation hides the typed characters.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(userNameEdit);
        layout.addView(passwordEdit);

        new AlertDialog.Builder(activity)
                .setTitle(title != null ? title : getStr("dialog_http_auth_title"))
                .setMessage(host)
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(getStr("button_ok"), (dialog, which) -> {
                    String user = userNameEdit.getText().toString();
                    String pass = passwordEdit.getText().toString();
                    if (view != null) {
                        // Saves the pair under host and realm in the WebView before proceeding.
                        // With a null view the credentials are used once and not stored.
                        view.setHttpAuthUsernamePassword(host, realm, user, pass);
                    }
                    handler.proceed(user, pass);
                })
                .setNegativeButton(getStr("button_cancel"), (dialog, which) -> handler.cancel())
                .show();
    }

    /**
     * お問い合わせダイアログ。OK で問い合わせ先(R.string.inquiry_mail_address)宛のメールを作る。
     */
    public static void showToiawaseDialog(Activity activity) {
        // The mail body ends with the User-Agent from CoreUtil.getUserAgent on its own line, so
        // each inquiry carries the app package and version.
        showAlertDialog(activity, getStr("dialog_inquiry_title"), getStr("dialog_inquiry_message"),
                getStr("button_ok"), (dialog, which) -> CoreUtil.sendMail(activity,
                        activity.getString(R.string.inquiry_mail_address), getStr("inquiry_mail_subject"),
                        getStr("inquiry_mail_body") + "\n" + CoreUtil.getUserAgent(activity)),
                getStr("button_cancel"), null, null, null, true);
    }

    /**
     * プッシュ通知を受け取るかの設定ダイアログ
     */
    public static void showGCMSettingDlg(Activity activity) {
        // The chosen value is the flag MAFirebaseMessagingService checks. Choosing off makes
        // incoming data messages produce no notification.
        showAlertDialog(activity, getStr("dialog_push_setting_title"), getStr("dialog_push_setting_message"),
                getStr("button_push_on"), (dialog, which) -> PreferencesManager.setGCMCheckKey(true),
                getStr("button_push_off"), (dialog, which) -> PreferencesManager.setGCMCheckKey(false),
                null, null, true);
    }

    /**
     * お気に入り店舗に追加するかを尋ね、追加したら完了ダイアログ(OK で listener)を出す。お気に入りは端末に
     * 保存し、店舗の情報とクーポン数は次の FavoriteShopSender の送信で更新される。
     */
    public static void showFavoriteAddDlg(String windowId, Activity activity, String shopId, DialogInterface.OnClickListener listener) {
        // Cancel has no listener, so declining only closes the dialog. The caller's listener runs
        // only from the done dialog after an add.
        showAlertDialog(activity, null, getStr("dialog_favorite_add_confirm"),
                getStr("button_ok"), (dialog, which) -> addFavorite(windowId, activity, shopId, listener),
                getStr("button_cancel"), null, null, null, true);
    }

    /**
     * 近くの店舗のお気に入り追加を勧めるダイアログ。
     */
    public static void showInductionFavoriteAddDlg(String windowId, Activity activity, String shopId, DialogInterface.OnClickListener listener) {
        // Differs from showFavoriteAddDlg only in its wording. Both reach the same addFavorite.
        showAlertDialog(activity, null, getStr("dialog_favorite_induction"),
                getStr("button_ok"), (dialog, which) -> addFavorite(windowId, activity, shopId, listener),
                getStr("button_cancel"), null, null, null, true);
    }

    /**
     * お気に入り店舗から削除するかを尋ねる。
     */
    public static void showFavoriteDelDlg(String windowId, Activity activity, String shopId) {
        showAlertDialog(activity, null, getStr("dialog_favorite_del_confirm"),
                getStr("button_ok"), (dialog, which) -> {
                    User user = User.getInstance();
                    List<Shop> favorites = user.getFavoriteList(activity);
                    // Removes every entry with this shop id, so duplicates also go. An id not in
                    // the list leaves it unchanged, but the event and the done message still
                    // happen.
                    favorites.removeIf(shop -> shopId.equals(shop.getShopId()));
                    user.setFavoriteList(activity, favorites);
                    // For example, windowId "top" logs the action "DELETE_FAVORITE_top" with the
                    // shop id as label.
                    GoogleAnalyticsUtil.send(activity, "DELETE_FAVORITE_" + windowId, shopId);
                    showAlertDialog(activity, getStr("dialog_favorite_del_done"));
                },
                getStr("button_cancel"), null, null, null, true);
    }

    private static void addFavorite(String windowId, Activity activity, String shopId, DialogInterface.OnClickListener listener) {
        User user = User.getInstance();
        // Skips the add when the shop is already a favorite, which keeps the list free of
        // duplicates. The done dialog is still shown either way, so the listener always runs after
        // OK.
        if (!user.isFavoriteIn(activity, shopId)) {
            List<Shop> favorites = user.getFavoriteList(activity);
            // The stored entry is whatever findShop returns. It may carry only the id until a
            // later send fills in the rest.
            favorites.add(findShop(activity, shopId));
            user.setFavoriteList(activity, favorites);
            GoogleAnalyticsUtil.send(activity, "ADD_FAVORITE_" + windowId, shopId);
        }
        // Non-cancelable, so the caller's listener only runs if the user taps OK.
        showOKDialog(activity, getStr("dialog_favorite_add_done"), listener, false);
    }

    /**
     * 表示中(選択中)か最寄りの店舗ならその情報を、どちらでもなければ店舗IDだけを持つ店舗
     */
    private static Shop findShop(Activity activity, String shopId) {
        Shop selected = User.getInstance().getSelectedShopEntity(activity);
        // The selected shop is checked before the nearest one. When both match the id, the
        // selected shop's data is stored.
        if (selected != null && shopId.equals(selected.getShopId())) {
            return selected;
        }
        Shop nearest = User.getInstance().getNearestShopEntity(activity);
        if (nearest != null && shopId.equals(nearest.getShopId())) {
            return nearest;
        }
        Shop shop = new Shop();
        // A bare Shop with only its id set. Other fields keep their defaults.
        shop.shopId = shopId;
        return shop;
    }

    /**
     * ダウンロード等の完了メッセージ(id は文言ファイルのキー)
     */
    public static void showDlOKDlg(String id, Activity activity) {
        // The id is a wording-file key, not the message text itself.
        showAlertDialog(activity, getStr(id));
    }

    /**
     * ID を再発行するかを尋ね、再発行したら完了を伝える
     */
    public static void showRefreshImanaraID(Activity activity) {
        showAlertDialog(activity, null, getStr("dialog_refresh_imanara_id_confirm"),
                getStr("button_ok"), (dialog, which) -> {
                    // A fresh random UUID replaces the stored ID as soon as OK is tapped.
                    // Cancelling keeps the old one.
                    PreferencesManager.setImanaraID(UUID.randomUUID().toString());
                    showAlertDialog(activity, getStr("dialog_refresh_imanara_id_done"));
                },
                getStr("button_cancel"), null, null, null, true);
    }
}
