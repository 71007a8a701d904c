/*
 * Builds the bottom tab bar from the tab list held by ModuleSettingManager and sends taps to
 * screens through Logic. addTabBar gives each menu item an id equal to its list position. The tap
 * listener, setFocus and refreshAllTabBarBadge all map a menu position back to the same list
 * entry, so the list and the menu must stay in step. addTabBar has to run first: until it finds
 * the bar and a tab list, setFocus and refreshAllTabBarBadge return without doing anything. Badge
 * states come from PreferencesManager flags and the User instance, and are read again on each
 * refresh.
 */
package com.lv.imanara.core.base.logic;

import android.content.res.ColorStateList;
import android.view.Menu;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.TabBarItemData;
import com.dortalor.R;

import java.util.HashMap;
import java.util.List;

/**
 * 画面下部のタブバー(レイアウトの ah_bottom_navigation)を管理するクラス。
 * タブはモジュール設定のタブ一覧の順に並び、n番目のタブの文言とアイコンは tab_n / tab_bar_item_n。
 * タブをタップすると、そのタブの基底画面(ウインドウID)へ遷移する。
 */
public class TabBarController {

    /** クーポン画面へ渡す、共通クーポンかお気に入りクーポンかを示すインテントのキー */
    public static final String PARAM_COUPON_ACTIVITY_FLAG = "PARAM_COUPON_ACTIVITY_FLAG";
    /**
     * These ids are used twice: as the base window id matched in the tap and badge switches, and
     * as the value put under PARAM_COUPON_ACTIVITY_FLAG.
     */
    public static final String COMMON_COUPON_ACTIVITY_WINDOW_ID = "CC01";
    public static final String FAVORITE_COUPON_ACTIVITY_WINDOW_ID = "CC02";

    /**
     * Parallel to TAB_ICONS: index i gives the title and icon of the tab at list position i, so
     * the length of five caps how many tabs addTabBar can show.
     */
    private static final int[] TAB_TITLES = {R.string.tab_1, R.string.tab_2, R.string.tab_3, R.string.tab_4, R.string.tab_5};
    private static final int[] TAB_ICONS = {R.drawable.tab_bar_item_1, R.drawable.tab_bar_item_2,
            R.drawable.tab_bar_item_3, R.drawable.tab_bar_item_4, R.drawable.tab_bar_item_5};

    private final MAActivity mActivity;
    /**
     * Holds whatever addTabBar's lookup returned, even null; while it is null, setFocus and
     * refreshAllTabBarBadge do nothing.
     */
    private BottomNavigationView mBottomNavigation;
    /**
     * The sorted tab list as read by addTabBar; menu item id i indexes into it.
     */
    private List<TabBarItemData> mItems;

    public TabBarController(MAActivity activity) {
        mActivity = activity;
    }

    /**
     * 画面のタブバーにタブを並べて表示する。タブ設定がない場合は隠す。
     */
    public void addTabBar() {
        mBottomNavigation = mActivity.findViewById(R.id.ah_bottom_navigation);
        if (mBottomNavigation == null) {
            LogUtil.d("TabBarController addTabBar: no tab bar in layout");
            return;
        }
        mItems = ModuleSettingManager.getInstance().getTabBarItemDataList();
        // ModuleSettingManager gives null for a missing or empty tab_bar setting, so the bar is
        // hidden and mItems stays null.
        if (mItems == null) {
            mBottomNavigation.setVisibility(View.GONE);
            return;
        }
        Menu menu = mBottomNavigation.getMenu();
        // Clearing first lets addTabBar run again on the same screen without adding duplicate
        // items.
        menu.clear();
        // Stops at the shorter of the tab list and the resource arrays; with seven configured tabs
        // only the first five get menu items, and the last two are never reached by a tap.
        for (int i = 0; i < mItems.size() && i < TAB_TITLES.length; i++) {
            // The item id and the order are both i, and the listener later uses that id as an
            // index into mItems.
            menu.add(Menu.NONE, i, i, TAB_TITLES[i]).setIcon(TAB_ICONS[i]);
        }
        mBottomNavigation.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        // ColorStateList.valueOf holds one color for every state, so selected and unselected tabs
        // get the same icon and text tint.
        ColorStateList colors = ColorStateList.valueOf(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        mBottomNavigation.setItemIconTintList(colors);
        mBottomNavigation.setItemTextColor(colors);
        // Labels are shown under every tab, not only under the selected one.
        mBottomNavigation.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);
        mBottomNavigation.setOnItemSelectedListener(menuItem -> {
            // 表示中の画面のタブなら何もしない。選択状態は遷移先の画面が setFocus で付ける
            TabBarItemData item = mItems.get(menuItem.getItemId());
            // Compares with the running screen's window id; tapping the tab of the current screen
            // starts no transition.
            if (!item.getBaseWindowId().equals(mActivity.getWindowId())) {
                onTappedBottomNavigationItem(item, mActivity);
            }
            // Returning false tells BottomNavigationView not to show the tapped item as selected.
            return false;
        });
        mBottomNavigation.setVisibility(View.VISIBLE);
        // Runs after the menu is filled, because the refresh loop is bounded by the menu size.
        refreshAllTabBarBadge();
    }

    public void hideTabBar() {
        // Looks the view up again instead of using mBottomNavigation, so it also works before
        // addTabBar has run; the stored fields are left untouched.
        View view = mActivity.findViewById(R.id.ah_bottom_navigation);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 表示中の画面のタブを選択状態にする
     */
    public void setFocus(TabBarItemData item) {
        if (mBottomNavigation == null || mItems == null) {
            return;
        }
        for (int i = 0; i < mItems.size() && i < mBottomNavigation.getMenu().size(); i++) {
            TabBarItemData data = mItems.get(i);
            // A tab matches only when both base window id and order equal the given item's, so two
            // tabs leading to the same screen are told apart by order.
            if (data.getBaseWindowId().equals(item.getBaseWindowId()) && data.getOrder() == item.getOrder()) {
                mBottomNavigation.getMenu().getItem(i).setChecked(true);
            }
        }
    }

    /**
     * 各タブのバッジを、そのタブの画面に新着・未使用があるかで付け直す
     */
    public void refreshAllTabBarBadge() {
        if (mBottomNavigation == null || mItems == null) {
            return;
        }
        for (int i = 0; i < mItems.size() && i < mBottomNavigation.getMenu().size(); i++) {
            // Badge ids equal menu item ids, which addTabBar set to list positions, so badge i
            // sits on tab i.
            if (hasBadge(mItems.get(i).getBaseWindowId())) {
                mBottomNavigation.getOrCreateBadge(i).setVisible(true);
            } else {
                mBottomNavigation.removeBadge(i);
            }
        }
    }

    /**
     * Maps a base window id to its badge flag; an id with no case never shows a badge, and a null
     * id would throw in the string switch.
     */
    private boolean hasBadge(String windowId) {
        switch (windowId) {
            case "BF01":
                return PreferencesManager.getNewlyBenefitsFlag();
            case COMMON_COUPON_ACTIVITY_WINDOW_ID:
                return PreferencesManager.isCommonCouponBach();
            case "PB01":
                return PreferencesManager.getNewlyPushHistoryFlag();
            case "I01":
                // Only this case reads a count; any positive number, such as 3, turns the badge
                // on.
                return PreferencesManager.getNewsBadgeNum() > 0;
            case "CM01":
                return User.getInstance().isDLCoupon();
            default:
                return false;
        }
    }

    /**
     * タブの基底画面へ遷移する。遷移先では戻るボタンを出さない(PARAM_TAB_PUSH_FLAG)。
     */
    public static void onTappedBottomNavigationItem(TabBarItemData item, MAActivity activity) {
        Logic logic = new Logic(activity);
        HashMap<String, String> params = new HashMap<>();
        // Every transition carries this flag; the two coupon cases add a second entry below.
        params.put(Logic.PARAM_TAB_PUSH_FLAG, Logic.VALUE_STRING_TRUE);
        String windowId = item.getBaseWindowId();
        LogUtil.d("TabBarController onTappedBottomNavigationItem: " + windowId);
        switch (windowId) {
            case "WT01": logic.transWebContents_TabBar1(params); break;
            case "WT02": logic.transWebContents_TabBar2(params); break;
            case "WT03": logic.transWebContents_TabBar3(params); break;
            case "WT04": logic.transWebContents_TabBar4(params); break;
            case "WT05": logic.transWebContents_TabBar5(params); break;
            case "B02": logic.transTop(params); break;
            case "B03": logic.transSetting(params); break;
            case "CS01": logic.transMap(params); break;
            case "CM01": logic.transMyCoupon(params); break;
            // Both coupon-list cases put their own window id under PARAM_COUPON_ACTIVITY_FLAG; for
            // example, CC02 opens the favorite list with the flag value CC02.
            case COMMON_COUPON_ACTIVITY_WINDOW_ID:
                params.put(PARAM_COUPON_ACTIVITY_FLAG, COMMON_COUPON_ACTIVITY_WINDOW_ID);
                logic.transCommonCouponList(params);
                break;
            case FAVORITE_COUPON_ACTIVITY_WINDOW_ID:
                params.put(PARAM_COUPON_ACTIVITY_FLAG, FAVORITE_COUPON_ACTIVITY_WINDOW_ID);
                logic.transFavoriteCouponList(params);
                break;
            case "CF01": logic.transFavorite(params); break;
            case "M01": logic.transMenu(params); break;
            case "I01": logic.transNews(params); break;
            case "MP01": logic.transMultipurpose1(params); break;
            case "MP02": logic.transMultipurpose2(params); break;
            case "MP03": logic.transMultipurpose3(params); break;
            case "MP04": logic.transMultipurpose4(params); break;
            case "MP05": logic.transMultipurpose5(params); break;
            case "BF01": logic.transBenefitsList(params); break;
            case "PB01": logic.transPushBox(params); break;
            case "EV01": logic.transEventList(params); break;
            case "GB01": logic.transCalendar(params); break;
            case "ST01": logic.transStampCard(params); break;
            case "ST02": logic.transStampRally(params); break;
            case "PT01": logic.transPointCard(params); break;
            case "MC01": logic.transMembershipCard(params); break;
            case "PH01": logic.transPointHistory(params); break;
            // An id without a case only logs an error, and no screen opens.
            default:
                LogUtil.e("TabBarController unknown tab window id: " + windowId);
                break;
        }
    }
}
