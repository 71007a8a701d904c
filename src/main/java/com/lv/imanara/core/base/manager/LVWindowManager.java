/*
 * Gives each app screen class, mostly activities plus a few one-ID fragments, a short string
 * window ID, and lets callers look that ID up by class. The static block fills one shared HashMap
 * once, when the class is first initialized, so the table is complete before any getWindowId call
 * can run. addClass refuses a class that is already a key. getWindowId is the only public way to
 * read the table and returns an empty string for any class not registered there. The private
 * constructor means the class is only used through its static members.
 */
package com.lv.imanara.core.base.manager;

import com.lv.imanara.module.basic.IntroductionActivity;
import com.lv.imanara.module.basic.Multipurpose1Activity;
import com.lv.imanara.module.basic.Multipurpose2Activity;
import com.lv.imanara.module.basic.Multipurpose3Activity;
import com.lv.imanara.module.basic.Multipurpose4Activity;
import com.lv.imanara.module.basic.Multipurpose5Activity;
import com.lv.imanara.module.basic.OpeningActivity;
import com.lv.imanara.module.basic.SettingActivity;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.benefits.BenefitsDetailActivity;
import com.lv.imanara.module.benefits.BenefitsListActivity;
import com.lv.imanara.module.benefits.PickUpBenefitsListActivity;
import com.lv.imanara.module.codereader.BarcodeCaptureActivity;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.lv.imanara.module.coupon.shop.CouponMainActivity;
import com.lv.imanara.module.coupon.shop.FavoriteShopListActivity;
import com.lv.imanara.module.coupon.shop.MyCouponActivity;
import com.lv.imanara.module.coupon.shop.ShopCouponHtmlActivity;
import com.lv.imanara.module.coupon.shop.ShopDetailHtmlActivity;
import com.lv.imanara.module.coupon.shop.ShopListActivity;
import com.lv.imanara.module.coupon.shop.ShopMapActivity;
import com.lv.imanara.module.coupon.shop.ShopSearchKeywordInputActivity;
import com.lv.imanara.module.coupon.shop.ShopSearchMunicipalityInputActivity;
import com.lv.imanara.module.coupon.shop.ShopSearchPrefectureInputActivity;
import com.lv.imanara.module.eventlist.CalendarActivity;
import com.lv.imanara.module.eventlist.EventListActivity;
import com.lv.imanara.module.gallery.GalleryDetailActivity;
import com.lv.imanara.module.gallery.GalleryListActivity;
import com.lv.imanara.module.member.MemberAttributeEditorActivity;
import com.lv.imanara.module.member.MembershipCardActivity;
import com.lv.imanara.module.news.NewsActivity;
import com.lv.imanara.module.news.NewsDetailActivity;
import com.lv.imanara.module.point.PointCardActivity;
import com.lv.imanara.module.pushbox.PushBoxActivity;
import com.lv.imanara.module.reciptocr.OCRCameraActivity;
import com.lv.imanara.module.stamp.StampCardActivity;
import com.lv.imanara.module.stamp.StampRallyActivity;
import com.elvorio.opapp.card.AirCardLinkActivity;
import com.elvorio.opapp.coupon.FavoriteCouponActivity;
import com.elvorio.opapp.oneid.OneIdCheckActivity;
import com.elvorio.opapp.oneid.OneIdCompleteFragment;
import com.elvorio.opapp.oneid.OneIdMemberInformationConfirmFragment;
import com.elvorio.opapp.oneid.OneIdMemberInformationInputFragment;
import com.elvorio.opapp.point.PointHistoryActivity;
import com.elvorio.opapp.point.PointSaveAndUseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 各ウインドウIDの管理クラス
 */
public class LVWindowManager {

    /** ウインドウID */
    private static final String WINDOW_ID_B01 = "B01";
    /**
     * These private IDs can only be reached through getWindowId. The duplicate check covers only
     * the class keys, so two classes could be given the same ID string without any error.
     */
    private static final String WINDOW_ID_B02 = "B02";
    private static final String WINDOWS_ID_B03 = "B03";
    private static final String WINDOW_ID_CS01 = "CS01";
    private static final String WINDOW_ID_CS02 = "CS02";
    private static final String WINDOW_ID_CS03 = "CS03";
    private static final String WINDOW_ID_CS04 = "CS04";
    private static final String WINDOW_ID_CS05 = "CS05";
    private static final String WINDOW_ID_CS06 = "CS06";
    private static final String WINDOW_ID_CS07 = "CS07";
    private static final String WINDOW_ID_CS08 = "CS08";
    /**
     * CC01 and CC02 are registered with the common and favorite coupon screens. CC03 and CC04 are
     * registered at the end of the static block, for the barcode capture and point save/use
     * screens.
     */
    private static final String WINDOW_ID_CM01 = "CM01";
    private static final String WINDOW_ID_CC01 = "CC01";
    private static final String WINDOW_ID_CC02 = "CC02";
    private static final String WINDOW_ID_CC03 = "CC03";
    private static final String WINDOW_ID_CC04 = "CC04";
    private static final String WINDOW_ID_CF01 = "CF01";
    private static final String WINDOW_ID_M01 = "M01";
    private static final String WINDOW_ID_M02 = "M02";
    private static final String WINDOW_ID_MP01 = "MP01";
    private static final String WINDOW_ID_MP02 = "MP02";
    private static final String WINDOW_ID_MP03 = "MP03";
    private static final String WINDOW_ID_MP04 = "MP04";
    private static final String WINDOW_ID_MP05 = "MP05";
    private static final String WINDOW_ID_I01 = "I01";
    private static final String WINDOW_ID_I02 = "I02";
    private static final String WINDOW_ID_MA01 = "MA01";
    private static final String WINDOW_ID_MC01 = "MC01";
    private static final String WINDOW_ID_IT01 = "IT01";
    private static final String WINDOW_ID_PB01 = "PB01";
    private static final String WINDOW_ID_EV01 = "EV01";
    private static final String WINDOW_ID_GB01 = "GB01";
    private static final String WINDOW_ID_ST01 = "ST01";
    private static final String WINDOW_ID_ST02 = "ST02";
    private static final String WINDOW_ID_PT01 = "PT01";
    private static final String WINDOW_ID_OC01 = "OC01";
    private static final String WINDOW_ID_AC01 = "AC01";
    private static final String WINDOW_ID_OI01 = "OI01";
    private static final String WINDOW_ID_OI02 = "OI02";
    private static final String WINDOW_ID_OI03 = "OI03";
    private static final String WINDOW_ID_OI04 = "OI04";
    private static final String WINDOW_ID_PH01 = "PH01";
    /**
     * The BF IDs are declared after PH01 but registered between MA01 and MC01. Neither order
     * affects lookups, because a HashMap keeps no insertion order.
     */
    private static final String WINDOW_ID_BF01 = "BF01";
    private static final String WINDOW_ID_BF02 = "BF02";
    private static final String WINDOW_ID_BF03 = "BF03";
    /**
     * None of these public constants is ever added to the table, so getWindowId never returns
     * them. Callers that need a web-service or tab ID use these constants directly.
     */
    public static final String WINDOW_ID_WEB_SERVICE = "WEB_SERVICE";
    public static final String WEB_SERVICE_TAB1 = "WT01";
    public static final String WEB_SERVICE_TAB2 = "WT02";
    public static final String WEB_SERVICE_TAB3 = "WT03";
    public static final String WEB_SERVICE_TAB4 = "WT04";
    public static final String WEB_SERVICE_TAB5 = "WT05";

    /** ウインドウクラス・IDテーブル */
    private static final Map<Class<?>, String> windowClassMap = new HashMap<>();

    static {
        // クラス追加
        addClass (OpeningActivity.class, WINDOW_ID_B01);
        // Each entry goes through addClass, so listing the same class twice, even with a different
        // ID, throws. A throw here makes class initialization fail with
        // ExceptionInInitializerError, and later uses of the class then fail with
        // NoClassDefFoundError.
        addClass (TopActivity.class, WINDOW_ID_B02);
        addClass (SettingActivity.class, WINDOWS_ID_B03);
        addClass (CouponMainActivity.class, WINDOW_ID_CS01);
        addClass (ShopSearchKeywordInputActivity.class, WINDOW_ID_CS02);
        addClass (ShopDetailHtmlActivity.class, WINDOW_ID_CS03);
        addClass (ShopCouponHtmlActivity.class, WINDOW_ID_CS04);
        addClass (ShopMapActivity.class, WINDOW_ID_CS05);
        addClass (ShopListActivity.class, WINDOW_ID_CS06);
        addClass (ShopSearchPrefectureInputActivity.class, WINDOW_ID_CS07);
        addClass (ShopSearchMunicipalityInputActivity.class, WINDOW_ID_CS08);
        addClass (MyCouponActivity.class, WINDOW_ID_CM01);
        addClass (CommonCouponActivity.class, WINDOW_ID_CC01);
        addClass (FavoriteCouponActivity.class, WINDOW_ID_CC02);
        addClass (FavoriteShopListActivity.class, WINDOW_ID_CF01);
        addClass (GalleryListActivity.class, WINDOW_ID_M01);
        addClass (GalleryDetailActivity.class, WINDOW_ID_M02);
        addClass (Multipurpose1Activity.class, WINDOW_ID_MP01);
        addClass (Multipurpose2Activity.class, WINDOW_ID_MP02);
        addClass (Multipurpose3Activity.class, WINDOW_ID_MP03);
        addClass (Multipurpose4Activity.class, WINDOW_ID_MP04);
        addClass (Multipurpose5Activity.class, WINDOW_ID_MP05);
        addClass (NewsActivity.class, WINDOW_ID_I01);
        addClass (NewsDetailActivity.class, WINDOW_ID_I02);
        addClass (MemberAttributeEditorActivity.class, WINDOW_ID_MA01);
        addClass (BenefitsListActivity.class, WINDOW_ID_BF01);
        addClass (BenefitsDetailActivity.class, WINDOW_ID_BF02);
        addClass (PickUpBenefitsListActivity.class, WINDOW_ID_BF03);
        addClass (MembershipCardActivity.class, WINDOW_ID_MC01);
        addClass (IntroductionActivity.class, WINDOW_ID_IT01);
        addClass (PushBoxActivity.class, WINDOW_ID_PB01);
        addClass (EventListActivity.class, WINDOW_ID_EV01);
        // CalendarActivity is keyed to GB01, while EventListActivity from the same package uses
        // EV01.
        addClass (CalendarActivity.class, WINDOW_ID_GB01);
        addClass (StampCardActivity.class, WINDOW_ID_ST01);
        addClass (StampRallyActivity.class, WINDOW_ID_ST02);
        addClass (PointCardActivity.class, WINDOW_ID_PT01);
        addClass (OCRCameraActivity.class, WINDOW_ID_OC01);
        addClass (AirCardLinkActivity.class, WINDOW_ID_AC01);
        addClass (OneIdCheckActivity.class, WINDOW_ID_OI01);
        // The table is keyed by Class<?>, so fragment classes can be registered next to
        // activities. Lookup matches the exact class only. A subclass of a registered screen
        // therefore gets "" unless it has its own entry.
        addClass (OneIdMemberInformationInputFragment.class, WINDOW_ID_OI02);
        addClass (OneIdMemberInformationConfirmFragment.class, WINDOW_ID_OI03);
        addClass (OneIdCompleteFragment.class, WINDOW_ID_OI04);
        addClass (PointHistoryActivity.class, WINDOW_ID_PH01);
        // These two are registered out of the declaration order. They still work like any other
        // entry, because only the class-to-ID pairing matters.
        addClass (BarcodeCaptureActivity.class, WINDOW_ID_CC03);
        addClass (PointSaveAndUseActivity.class, WINDOW_ID_CC04);
    }

    /**
     * 各ウインドウタイプ定義クラスを隠蔽するためのコンストラクタ
     */
    private LVWindowManager() {}

    /**
     * ウインドウクラスと画面IDを追加する
     * @param windowClass ウインドウクラス
     * @param windowId 画面ID
     */
    private static void addClass(Class<?> windowClass, String windowId) {
        // The duplicate test is on the class key only. For example, adding TopActivity.class a
        // second time with "CS01" throws, even though "CS01" itself was never checked.
        if (windowClassMap.containsKey(windowClass)) {
            // The message uses the fully qualified class name so the duplicate entry can be found
            // in the static block. It is thrown during static initialization, since that is the
            // only place addClass is called.
            throw new IllegalArgumentException(windowClass.getName() + "は重複しています");
        }
        // This put is reached only for a new key, so it never overwrites an existing ID. Every
        // entry keeps the ID it was first given.
        windowClassMap.put(windowClass, windowId);
    }

    /**
     * クラスからウインドウIDを取得する
     * @param windowClass ウインドウクラス
     * @return 画面ID
     */
    public static String getWindowId(Class<?> windowClass) {
        // The lookup uses Class equality, which for Class objects is identity. A null argument
        // also gives a null result here, because no null key is ever added.
        String windowId = windowClassMap.get(windowClass);
        // Unregistered classes and null both map to "" rather than null, so callers can use the
        // result without a null check. For example, TopActivity.class gives "B02" and String.class
        // gives "".
        return (windowId != null) ? windowId : "";
    }
}
