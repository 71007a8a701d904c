/*
 * Hosts the push-box list and handles the fragment's selection callback. Tapping a history item
 * sends a Google Analytics event, starts an OpenPushMessageSender with that push's ids and the
 * current member code, location, window id and user agent, then runs the item's trans command
 * through Logic. Each tap replaces the stored sender, so onStop stops only the most recent one.
 */
package com.lv.imanara.module.pushbox;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.OpenPushMessageSender;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.result.entity.PushHistory;
import com.lv.imanara.core.model.actor.User;
import com.dortalor.R;

/**
 * プッシュBOX一覧を表示するActivityクラスです。
 *
 */
public class PushBoxActivity extends MAActivity implements PushBoxFragment.PushBoxFragmentInteractionListener {

    private static final String SCREEN_NAME = "プッシュBOX一覧";
    /**
     * Most recently started sender, kept so onStop can stop it; null until the first tap.
     */
    private OpenPushMessageSender openPushMessageSender;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        // The layout must be set before findViewById, otherwise the toolbar lookup would find
        // nothing.
        setContentView(R.layout.activity_push_box);
        setToolbarTitleTextColor();
        addTabBar();

        // ActionBarにタイトルを設定します。
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_pushbox"));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Set screen name.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    /**
     * The event label joins pushId and trans with an underscore.
     */
    @Override
    public void onPushHistorySelected(PushHistory item) {
        // Send Google Analytics Event Tracking.
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_PUSHBOX_LIST_ITEM",
                item.pushId+"_"+item.trans);

        // プッシュ履歴をタップした場合、開封ログを送信します。
        openPushMessageSender
                = new OpenPushMessageSender(item.pushId, item.pushIdType, "2",
                MemberAttributeManager.getValue("attribute_manage_code"),
                User.getInstance().getCurrentLocation(), getWindowId(), getUserAgent());
        openPushMessageSender.start();

        // Execute commands from server.
        Logic logic = new Logic(this);
        // Runs the command string carried by the tapped push history item.
        logic.gcmCommandTranslate(item.trans, true, false);
    }

    @Override
    protected void onStop() {
        // The null check covers a stop before any item was tapped.
        if (openPushMessageSender!=null)
            openPushMessageSender.stop();
        super.onStop();
    }
}
