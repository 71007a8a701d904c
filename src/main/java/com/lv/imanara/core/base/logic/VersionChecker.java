package com.lv.imanara.core.base.logic;

import android.text.TextUtils;

import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiVersionCheckResult;

import rx.Observer;
import rx.Subscription;

/**
 * Asks MA-BaaS whether this app version may run (minimum and latest version, maintenance) and
 * whether the common resources (module settings, literals, html.zip) have newer versions.
 */
public class VersionChecker {

    public interface VersionCheckListener {
        /** The version is fine. isUpdated: the common resources must be updated. */
        void onChecked(boolean isUpdated);

        /** A newer version is available; this one may still run. */
        void onNewerVersionAvailable(boolean isUpdated);

        /** This version is below the minimum and must be updated. */
        void onMustVersionUp(boolean isUpdated);

        void onCheckFailed();

        void onUnderMaintenance(String message);
    }

    private final MAActivity mActivity;
    private final VersionCheckListener mListener;
    private Subscription mSubscription;

    public VersionChecker(MAActivity activity, VersionCheckListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void check() {
        final String appVersion = PreferencesManager.getSavedAppVersionName();
        mSubscription = MaBaasApiUtil.execVersionCheck(appVersion, mActivity.getWindowId(), mActivity.getUserAgent(),
                new Observer<MaBaasApiVersionCheckResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("VersionChecker onError " + e);
                        mListener.onCheckFailed();
                    }

                    @Override
                    public void onNext(MaBaasApiVersionCheckResult result) {
                        if (result == null || !MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                            mListener.onCheckFailed();
                        } else if ("1".equals(result.maintenance)) {
                            mListener.onUnderMaintenance(result.maintenanceMessage);
                        } else {
                            boolean isUpdated = isCommonResourceUpdated(result);
                            if (compareVersion(appVersion, result.minVersion) < 0) {
                                mListener.onMustVersionUp(isUpdated);
                            } else if (compareVersion(appVersion, result.latestVersion) < 0) {
                                mListener.onNewerVersionAvailable(isUpdated);
                            } else {
                                mListener.onChecked(isUpdated);
                            }
                        }
                    }
                }, e -> e);
    }

    public void cancel() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * A resource file is to be updated when the server names a version other than the one loaded.
     */
    private static boolean isCommonResourceUpdated(MaBaasApiVersionCheckResult result) {
        return differs(result.settingFileVersion, ModuleSettingManager.getInstance().getSettingFileVersion())
                || differs(result.literalFileVersion, LiteralManager.getInstance().getLiteralFileVersion())
                || differs(result.htmlFileVersion, PreferencesManager.getZipFileVersion());
    }

    private static boolean differs(String serverVersion, String localVersion) {
        return !TextUtils.isEmpty(serverVersion) && !serverVersion.equals(localVersion);
    }

    /**
     * Compares dotted versions number by number ("1.10.0" is above "1.9.2"); a missing part is 0 and
     * an empty version is lowest.
     */
    static int compareVersion(String a, String b) {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return TextUtils.isEmpty(a) ? (TextUtils.isEmpty(b) ? 0 : -1) : 1;
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? parse(pa[i]) : 0;
            int nb = i < pb.length ? parse(pb[i]) : 0;
            if (na != nb) {
                return Integer.compare(na, nb);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
