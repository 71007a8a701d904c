/*
 * Works in two stages. A version check gets the server's version of each resource, and every
 * resource whose version is non-empty and differs from the local one is queued in a fixed order:
 * settings, literals, html.zip. downloadNext then takes one name at a time, writes the file,
 * reloads or unpacks it, and only after that requests the next one. An empty queue ends with
 * onSucceeded, and any error stops the chain with onFailed, leaving the files already installed in
 * use.
 */
package com.lv.imanara.core.base.logic;

import android.content.Context;

import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiVersionCheckResult;

import java.util.ArrayDeque;
import java.util.Deque;

import rx.Observer;
import rx.Subscription;

/**
 * Downloads the common resource files of which the server holds a version other than the loaded
 * one (module settings, literals, html.zip), one after the other, and puts each in use: the
 * managers reload, html.zip is unpacked. onProceed follows each file.
 */
public class CommonResourceUpdater {

    public interface CommonResourceFetchedListener {
        void onProceed();

        void onSucceeded();

        void onFailed(Throwable t);
    }

    private static final String HTML_ZIP = "html.zip";

    private final MAActivity mActivity;
    private final CommonResourceFetchedListener mListener;
    /**
     * Names still to download; filled by the version check and drained by downloadNext.
     */
    private final Deque<String> mFiles = new ArrayDeque<>();
    /**
     * Holds whichever request is in flight, first the version check and then each download, so
     * cancel stops the current stage.
     */
    private Subscription mSubscription;

    public CommonResourceUpdater(MAActivity activity, CommonResourceFetchedListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void execute() {
        mSubscription = MaBaasApiUtil.execVersionCheck(PreferencesManager.getSavedAppVersionName(),
                mActivity.getWindowId(), mActivity.getUserAgent(), new Observer<MaBaasApiVersionCheckResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mListener.onFailed(e);
                    }

                    @Override
                    public void onNext(MaBaasApiVersionCheckResult result) {
                        if (result == null || !MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                            // No Throwable exists here, so onFailed gets null; listeners must
                            // accept a null argument.
                            mListener.onFailed(null);
                            return;
                        }
                        // Cleared so that a repeated execute does not download names left over
                        // from an earlier run.
                        mFiles.clear();
                        if (differs(result.settingFileVersion, ModuleSettingManager.getInstance().getSettingFileVersion())) {
                            mFiles.add(ModuleSettingManager.FILE_NAME);
                        }
                        if (differs(result.literalFileVersion, LiteralManager.getInstance().getLiteralFileVersion())) {
                            mFiles.add(LiteralManager.FILE_NAME);
                        }
                        // The html.zip version is read from preferences because install records it
                        // there after unpacking.
                        if (differs(result.htmlFileVersion, PreferencesManager.getZipFileVersion())) {
                            mFiles.add(HTML_ZIP);
                        }
                        // With nothing to update, the queue is empty and downloadNext reports
                        // onSucceeded at once.
                        downloadNext();
                    }
                }, e -> e);
    }

    private static boolean differs(String serverVersion, String localVersion) {
        // A missing or empty server version counts as no change. Server "3" with local "2" gives
        // true, server "" gives false, and server "3" with local null gives true.
        return serverVersion != null && !serverVersion.isEmpty() && !serverVersion.equals(localVersion);
    }

    private void downloadNext() {
        // poll returns null once the queue is empty, which ends the chain.
        final String fileName = mFiles.poll();
        if (fileName == null) {
            mListener.onSucceeded();
            return;
        }
        mSubscription = MaBaasApiUtil.execDownloadResource(fileName, mActivity.getWindowId(), mActivity.getUserAgent(),
                new Observer<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mListener.onFailed(e);
                    }

                    @Override
                    public void onNext(byte[] data) {
                        try {
                            // If installing fails, onProceed is not called and no further file is
                            // fetched.
                            install(fileName, data);
                        } catch (Exception e) {
                            mListener.onFailed(e);
                            return;
                        }
                        // onProceed runs before the next download starts. With three files queued,
                        // the listener hears onProceed three times and then onSucceeded.
                        mListener.onProceed();
                        downloadNext();
                    }
                }, e -> e);
    }

    private void install(String fileName, byte[] data) throws Exception {
        Context context = mActivity.getApplicationContext();
        // The bytes are written under the file name first; the managers and the unpacker then work
        // from that local file.
        LocalStorage.writeBinaryFile(context, data, fileName);
        LogUtil.d("CommonResourceUpdater installed " + fileName);
        if (ModuleSettingManager.FILE_NAME.equals(fileName)) {
            ModuleSettingManager.getInstance().init(context);
        } else if (LiteralManager.FILE_NAME.equals(fileName)) {
            LiteralManager.getInstance().init(context);
        } else {
            // Any name other than the two managers' files is taken as html.zip. Its version is
            // stored after unpacking, so the next check compares against what was unpacked.
            LocalStorage.deCompress(context, HTML_ZIP);
            PreferencesManager.setZipFileVersion(MAApplication.getZipFileVersion(context));
        }
    }

    public void cancel() {
        if (mSubscription != null) {
            // Only the current stage stops. The queue keeps the remaining names until the next
            // execute clears it.
            mSubscription.unsubscribe();
        }
    }
}
