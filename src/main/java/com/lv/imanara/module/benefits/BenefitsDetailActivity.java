/*
 * Displays the detail page of the currently selected benefit through the HTML base class, filling
 * its template keywords from the BenefitData that User holds. initText copies each non-null field
 * into a keyword, turning literal backslash-n sequences into <BR> and reformatting the two dates.
 * It runs once from the onAddingKeywords hook without tracking, and again on every resume with a
 * news_view event. The back key (portrait only) and the toolbar up button share one routing rule.
 * A logged-in flag from the intent leads to the post-login top. Otherwise, when there is no
 * earlier screen or that screen is OneIdCheckActivity, branchNextActivity asks Auth0 which top
 * screen to open.
 */
package com.lv.imanara.module.benefits;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.widget.Toolbar;

import com.auth0.android.result.Credentials;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAApplication;
import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.model.actor.User;
import com.dortalor.R;
import com.elvorio.opapp.auth0.Auth0Util;
import com.elvorio.opapp.auth0.ExBaseCallback;
import com.elvorio.opapp.oneid.OneIdCheckActivity;

import io.karte.android.tracking.Tracker;

import java.util.HashMap;

/**
 * 汎用コンテンツ詳細画面
 */
public class BenefitsDetailActivity extends MACommonResourceHtmlActivity {

    /**
     * Screen name reported to Google Analytics from onStart together with the fixed id
     * benefits_detail.
     */
    private static final String SCREEN_NAME = "汎用コンテンツ詳細";
    // html置換用のキーワード ここから
    private static final String KEY_TEMP_SHOP_ID = "shop_id";
    private static final String KEY_TEMP_SHOP_ACCOUNT_ID = "shop_account_id";
    private static final String KEY_TEMP_COMPANY_NAME = "company_name";
    private static final String KEY_TEMP_SHOP_ACCOUNT_BENEFIT_ID = "shop_account_benefit_id";
    private static final String KEY_TEMP_BENEFIT_TITLE = "benefit_title";
    private static final String KEY_TEMP_BENEFIT_IMAGE = "benefit_image";
    private static final String KEY_TEMP_BENEFIT_TEXT = "benefit_text";
    private static final String KEY_TEMP_NOTICE_TEXT = "notice_text";
    private static final String KEY_TEMP_RELEASE_DAY = "release_day";
    private static final String KEY_TEMP_CLOSE_DAY = "close_day";
    private static final String KEY_TEMP_URL = "url";
    private static final String KEY_BENEFIT_TYPE = "benefit_type";
    private static final String KEY_CATEGORY_ID = "category_id";
    private static final String KEY_CATEGORY_NAME = "category_name";
    private static final String KEY_CATEGORY_ORDER = "category_order";
    private static final String KEY_FLG_SHOP_ATTACH = "flg_shop_attach";
    private static final String KEY_TEMP_LINK_TYPE = "link_type";
    // html置換用のキーワード ここまで

    // ログイン済みかどうかのフラグ
    public static final String EXTRA_KEY_IS_LOGGEDIN = "isLoggedin";
    /**
     * Set once in onCreateCalled from a string extra, and only the exact string "true" makes it
     * true; a missing extra leaves it false.
     */
    private boolean mIsLoggedIn = false;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        this.setToolbarVisible(true);
        // ヘッダー設置
        final Intent intent = getIntent();
        final String title = intent.getStringExtra("HeaderBarTitle");
        setToolbarTitle(title);
        // フラグ格納
        final String flagStr = getIntent().getStringExtra(EXTRA_KEY_IS_LOGGEDIN);
        // A boolean extra under this key is not read as a string by getStringExtra, so passing
        // true as a boolean would still leave the flag false.
        mIsLoggedIn = "true".equals(flagStr);
    }

    @Override
    protected void onAddingKeywords() {

        // Keywords are registered here without the view event; the event is sent only from
        // onResume, so this hook alone never double-counts a view.
        initText(false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        GoogleAnalyticsUtil.sendIfNeededCustomScreen(getApplicationContext(), SCREEN_NAME, "benefits_detail");
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the page reloads, member attributes are added, the screen view is
        // logged, and initText(true) re-reads the selected benefit, so each resume sends one
        // news_view event.
        reload();
        addMemberAttributeJsonString();

        Tracker.view("GM_CM_12", "ニュース詳細");
        initText(true);
    }

    /**
     * HTMLに置き換えキーワード追加
     * @param hasTrack : true:ニュース詳細の表示イベントを送信する
     */
    private void initText(boolean hasTrack) {
        User user = User.getInstance();
        // Null when nothing is selected; then no keyword is added and no tracking event is sent.
        final BenefitData mBenefit = user.getSelectedBenefitData(getApplicationContext());
        // 文字列の取り出し
        if (mBenefit != null) {
            String shop_id = mBenefit.shopId;
            if (shop_id != null) {
                // The pattern is the two characters backslash and n, not a newline character, so
                // stored text a\nb becomes a<BR>b; the same replacement is applied to every string
                // field, IDs included.
                shop_id = shop_id.replace("\\n", "<BR>");
                addKeyword(KEY_TEMP_SHOP_ID, shop_id);
            }

            String shop_account_id = mBenefit.shopAccountId;
            if (shop_account_id != null) {
                shop_account_id = shop_account_id.replace("\\n", "<BR>");
                addKeyword(KEY_TEMP_SHOP_ACCOUNT_ID, shop_account_id);
            }

            String company_name = mBenefit.companyName;
            if (company_name != null) {
                company_name = company_name.replace("\\n", "<BR>");
                addKeyword(KEY_TEMP_COMPANY_NAME, company_name);
            }

            String shop_account_benefit_id = mBenefit.benefitId;
            if (shop_account_benefit_id != null) {
                shop_account_benefit_id = shop_account_benefit_id.replace("\\n", "<BR>");
                addKeyword(KEY_TEMP_SHOP_ACCOUNT_BENEFIT_ID, shop_account_benefit_id);
            }

            String benefit_title = mBenefit.benefitTitle;
            if (benefit_title != null) {
                benefit_title = benefit_title.replace("\\n", "<BR>");
                addKeyword(KEY_TEMP_BENEFIT_TITLE, benefit_title);
            }

            String benefit_image = mBenefit.benefitImage;
            if (benefit_image != null) {
                benefit_image = benefit_image.replace("\\n", "<BR>");
                addKeyword(KEY_TEMP_BENEFIT_IMAGE, benefit_image);
            }

            String benefit_text = mBenefit.benefitText;
            if (benefit_text != null) {
                benefit_text = benefit_text.replace("\\n", "<BR>");
                addKeyword(KEY_TEMP_BENEFIT_TEXT, benefit_text);
            }

            String notice_text = mBenefit.noticeText;
            if (notice_text != null) {
                notice_text = notice_text.replace("\\n", "<BR>");
                addKeyword(KEY_TEMP_NOTICE_TEXT, notice_text);
            }

            String release_day = mBenefit.releaseDay;
            if (release_day != null) {
                release_day = release_day.replace("\\n", "<BR>");
                // The replacement runs before parsing, so the date string must already be in JST
                // yyyyMMddHHmmss form; release_day is shown with time, while close_day below is
                // shown as a date only.
                String dateStr = MADateTimeUtil.convertToJSTPresentationDateTimeString(
                        MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(release_day)
                );
                addKeyword(KEY_TEMP_RELEASE_DAY,dateStr);
            }

            String close_day = mBenefit.closeDay;
            if (close_day != null) {
                close_day = close_day.replace("\\n", "<BR>");
                String dateStr = MADateTimeUtil.convertToJSTPresentationDateString(
                        MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(close_day)
                );
                addKeyword(KEY_TEMP_CLOSE_DAY,dateStr);
            }

            String url = mBenefit.url;
            if (url != null) {
                url = url.replace("\\n", "<BR>");
                addKeyword(KEY_TEMP_URL, url);
            }

            String benefit_type = mBenefit.benefitType;
            if (benefit_type != null) {
                benefit_type = benefit_type.replace("\\n", "<BR>");
                addKeyword(KEY_BENEFIT_TYPE, benefit_type);
            }

            String category_id = mBenefit.categoryId;
            if (category_id != null) {
                category_id = category_id.replace("\\n", "<BR>");
                addKeyword(KEY_CATEGORY_ID, category_id);
            }

            String category_name = mBenefit.categoryName;
            if (category_name != null) {
                category_name = category_name.replace("\\n", "<BR>");
                addKeyword(KEY_CATEGORY_NAME, category_name);
            }

            // The category order is an int and is always added, even when 0; for example 3 becomes
            // "3".
            addKeyword(KEY_CATEGORY_ORDER, Integer.toString(mBenefit.categoryOrder));

            String flg_shop_attach = mBenefit.flgShopAttach;
            // The keyword is added only when the flag is exactly "1"; any other value leaves the
            // keyword absent rather than "false".
            if ("1".equals(flg_shop_attach)) {
                addKeyword(KEY_FLG_SHOP_ATTACH, "true");
            }

            String link_type = mBenefit.linkType;
            if (link_type != null) {
                link_type = link_type.replace("\\n", "<BR>");
                addKeyword(KEY_TEMP_LINK_TYPE, link_type);
            }

            // ニュースの表示を送信(文字列データをKeywordとして渡した後に送信)
            if (hasTrack) {
                // The map is filled by an instance initializer on an anonymous HashMap subclass,
                // and any of the benefit fields put into it may be null.
                Tracker.track("news_view", new HashMap<String, Object>() {
                    {
                        put("title", "ニュースビュー");
                        put("news_ctg", mBenefit.categoryName);
                        put("news_id", mBenefit.benefitId);
                        put("news_title",mBenefit.benefitTitle);
                    }
                });
            }
        }
    }

    /**
     * ニュースのクリック送信
     */
    public void  trackNewsClick() {
        // Re-reads the selection at click time and sends nothing when no benefit is selected;
        // unlike news_view, this event carries its page id as a property.
        final BenefitData benefit = User.getInstance().getSelectedBenefitData(getApplicationContext());
        if (benefit == null) {
            return;
        }
        // 文字列の取り出し
        Tracker.track("news_click", new HashMap<String, String>() {
            {
                put("page_id", "GM_CM_12");
                put("title", "ニュースクリック");
                put("news_ctg", benefit.categoryName);
                put("news_id", benefit.benefitId);
                put("news_title",benefit.benefitTitle);
            }
        });
    }


    // ************************** 戻るボタンの対応用 *******************************
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 横方向でなければ挙動
        if (keyCode == KeyEvent.KEYCODE_BACK
                && Configuration.ORIENTATION_LANDSCAPE != this.getResources().getConfiguration().orientation) {

            // Application object used to count running activities and to find the screen behind
            // this one.
            MAApplication apObj = (MAApplication) this.getApplication();

            // ログイン済みならログイン後のトップに飛ばす
            if (mIsLoggedIn) {
                // After the stack is cleared, execution still falls through to super.onKeyDown, so
                // the default back handling also runs.
                Logic logic = new Logic(this);
                logic.transTopAndClearStack(new HashMap<String, String>());
            } else {
                // 戻り先が無い、または戻り先がOneIdCheckActivityなら遷移先を振り分ける
                // そうでなければ通常のbackkey
                if (apObj.getNumberOfRunningActivity() < 2) {
                    // Returning false skips super.onKeyDown, so the default back handling does not
                    // also act once the Auth0-based routing has started.
                    branchNextActivity();
                    return false;
                } else if (apObj.getBackActivityForContentsScheme() instanceof OneIdCheckActivity) {
                    branchNextActivity();
                    return false;
                }
            }
        }

        // Landscape, other keys, and the ordinary case of an earlier screen that is not
        // OneIdCheckActivity all reach the default handling here.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void enableToolbarUpButton(boolean bEnable) {
        // Does nothing when the layout has no tool_bar view.
        Toolbar toolBar = findViewById(R.id.tool_bar);
        if (toolBar == null) {
            return;
        }

        if (bEnable) {
            // アップキーの表示を矢印にする
            toolBar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            // Same routing as onKeyDown, but with no orientation check and with finish() as the
            // ordinary case.
            toolBar.setNavigationOnClickListener(v -> {

                final MAApplication apObj = (MAApplication) getApplication();
                if (mIsLoggedIn) {
                    Logic logic = new Logic(BenefitsDetailActivity.this);
                    logic.transTopAndClearStack(new HashMap<String, String>());
                } else {
                    if (apObj.getNumberOfRunningActivity() < 2) {
                        branchNextActivity();
                    } else if (apObj.getBackActivityForContentsScheme() instanceof OneIdCheckActivity) {
                        branchNextActivity();
                    } else {
                        finish();
                    }
                }
            });
        } else {
            // アップキーを非表示にする
            toolBar.setNavigationIcon(null);
        }
    }


    /**
     * Fetches credentials asynchronously; every outcome, including failure, navigates and clears
     * the stack. Only the post-login top is chosen by the success branch's first condition;
     * everything else goes to the no-login route.
     */
    private void branchNextActivity() {
        Auth0Util.getCredentials(this, new ExBaseCallback() {
            @Override
            public void onSuccess(Credentials credentials) {
                // IDトークンから、メール認証済みフラグ、会員登録済みフラグ、会員情報取得を取り出す
                Auth0Util auth0util = new Auth0Util(BenefitsDetailActivity.this);
                boolean isEmailVerified = auth0util.getEmailVerifiedFromIdToken(credentials);
                boolean isSignupComplete = auth0util.getIsSignupCompletedFromIdToken(credentials);
                int opcardCount = auth0util.getOpCardsFromIdToken(credentials);

                // All three must hold. For example, verified email, completed signup and 0 cards
                // fails here and the second test, so the else branch sends the user to the
                // no-login route.
                if (isEmailVerified && isSignupComplete && opcardCount > 0) {
                    // 状態遷移: ログイン後のトップ
                    new Logic(BenefitsDetailActivity.this).transTopAndClearStack(new HashMap<String, String>());
                } else if (isEmailVerified && isSignupComplete == false && opcardCount == 0) {
                    // 状態遷移:非ログイン時のトップ
                    new Logic(BenefitsDetailActivity.this).transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<String, String>());
                } else {
                    // 状態遷移：非ログイン時のトップ
                    new Logic(BenefitsDetailActivity.this).transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<String, String>());
                }
            }

            // Any credential failure also ends on the no-login top or OneID check screen.
            @Override
            public void onFailure(String message) {
                // 状態遷移：非ログイン時のトップ
                new Logic(BenefitsDetailActivity.this).transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<String, String>());
            }
        });
    }

}
