/*
 * Routes runtime-permission requests for MAActivity. Each entry point maps to a request code, and
 * that code indexes both the permission row and the pending-request slot; the activity's
 * permission result comes back through onRequestPermissionsResult with the same code. check either
 * runs the granted action at once, or stores a PermissionRequest in PENDING and asks the system.
 * The result then grants the stored request or calls the matching denial handler, and the slot is
 * cleared. PENDING is static, so all MAActivity instances share it. initFCMUtil takes its own path
 * and has no pending slot.
 */
package com.lv.imanara.core.base.logic;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * MAActivityの実行時パーミッション要求の振り分け。PermissionsDispatcher 4.x の注釈処理が
 * MAActivity(@NeedsPermission: onNeeds*、initFCMUtil / @OnPermissionDenied: onDenied*)に対して
 * 生成するものと同じ動きをする: 許可済みなら直ちに onNeeds* を呼び、未許可なら要求して、
 * 結果がすべて許可なら保留中の要求を grant し、そうでなければ onDenied* を呼ぶ。
 * 位置情報はAndroid 12以降、正確な位置と大まかな位置を一緒に要求しなければならないため両方を要求する。
 */
final class MAActivityPermissionsDispatcher {

    /**
     * Request codes double as indexes into PERMISSIONS and PENDING, so they must stay 0 to 6 in
     * the same order as the array rows.
     */
    private static final int REQUEST_ONNEEDSACCESSFINELOCATION = 0;
    private static final int REQUEST_ONNEEDSRECORDAUDIO = 1;
    private static final int REQUEST_ONNEEDSCAMERA = 2;
    private static final int REQUEST_ONNEEDSWRITEEXTERNALSTORAGE = 3;
    private static final int REQUEST_ONNEEDSPOSTNOTIFICATIONS = 4;
    /**
     * Asks for the same permission as the notifications code but under a separate code, so its
     * result goes to initFCMUtil and not to the PermissionsCallback path.
     */
    private static final int REQUEST_INITFCMUTIL = 5;
    private static final int REQUEST_ONNEEDSACCESSBACKGROUNDLOCATION = 6;

    /** リクエストコード順の要求パーミッション */
    private static final String[][] PERMISSIONS = {
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
            {Manifest.permission.RECORD_AUDIO},
            {Manifest.permission.CAMERA},
            {Manifest.permission.WRITE_EXTERNAL_STORAGE},
            {Manifest.permission.POST_NOTIFICATIONS},
            {Manifest.permission.POST_NOTIFICATIONS},
            {Manifest.permission.ACCESS_BACKGROUND_LOCATION},
    };

    /** リクエストコード順の結果待ちの要求 */
    private static final GrantableRequest[] PENDING = new GrantableRequest[PERMISSIONS.length];

    private MAActivityPermissionsDispatcher() {
    }

    static void onNeedsAccessFineLocationWithPermissionCheck(@NonNull MAActivity target, PermissionsCallback callback) {
        check(target, REQUEST_ONNEEDSACCESSFINELOCATION, callback);
    }

    static void onNeedsRecordAudioWithPermissionCheck(@NonNull MAActivity target, PermissionsCallback callback) {
        check(target, REQUEST_ONNEEDSRECORDAUDIO, callback);
    }

    static void onNeedsCameraWithPermissionCheck(@NonNull MAActivity target, PermissionsCallback callback) {
        check(target, REQUEST_ONNEEDSCAMERA, callback);
    }

    static void onNeedsWriteExternalStorageWithPermissionCheck(@NonNull MAActivity target, PermissionsCallback callback) {
        check(target, REQUEST_ONNEEDSWRITEEXTERNALSTORAGE, callback);
    }

    static void onNeedsPostNotificationsWithPermissionCheck(@NonNull MAActivity target, PermissionsCallback callback) {
        check(target, REQUEST_ONNEEDSPOSTNOTIFICATIONS, callback);
    }

    static void onNeedsAccessBackgroundLocationWithPermissionCheck(@NonNull MAActivity target, PermissionsCallback callback) {
        check(target, REQUEST_ONNEEDSACCESSBACKGROUNDLOCATION, callback);
    }

    static void initFCMUtilWithPermissionCheck(@NonNull MAActivity target) {
        // There is no callback and no pending entry: if the permission is granted it initialises
        // at once, otherwise the outcome is handled only in onRequestPermissionsResult.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS[REQUEST_INITFCMUTIL])) {
            target.initFCMUtil();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS[REQUEST_INITFCMUTIL], REQUEST_INITFCMUTIL);
        }
    }

    static void onRequestPermissionsResult(@NonNull MAActivity target, int requestCode, int[] grantResults) {
        // Handled first because its PENDING slot is never filled; a denial here does nothing.
        if (requestCode == REQUEST_INITFCMUTIL) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.initFCMUtil();
            }
            return;
        }
        // Codes outside the array are ignored rather than indexing out of range.
        if (requestCode < 0 || requestCode >= PENDING.length) {
            return;
        }
        // Every entry must be granted. Example: for the location row, granting only approximate
        // location leaves one denied result, so onDeniedAccessFineLocation runs.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            // A result with no stored request grants nothing, but a denial still reaches the
            // activity's denial handler.
            if (PENDING[requestCode] != null) {
                PENDING[requestCode].grant();
            }
        } else {
            denied(target, requestCode);
        }
        // Cleared on both outcomes, so a later result cannot grant a stale request.
        PENDING[requestCode] = null;
    }

    private static void check(MAActivity target, int requestCode, PermissionsCallback callback) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS[requestCode])) {
            needs(target, requestCode, callback);
        } else {
            // A second check with the same code before the result arrives replaces the stored
            // request, so only the newest callback is used.
            PENDING[requestCode] = new PermissionRequest(target, requestCode, callback);
            ActivityCompat.requestPermissions(target, PERMISSIONS[requestCode], requestCode);
        }
    }

    /**
     * Maps a request code to the activity's granted-permission method; the initFCMUtil code and
     * unknown codes fall to default and do nothing.
     */
    private static void needs(MAActivity target, int requestCode, PermissionsCallback callback) {
        switch (requestCode) {
            case REQUEST_ONNEEDSACCESSFINELOCATION: target.onNeedsAccessFineLocation(callback); break;
            case REQUEST_ONNEEDSRECORDAUDIO: target.onNeedsRecordAudio(callback); break;
            case REQUEST_ONNEEDSCAMERA: target.onNeedsCamera(callback); break;
            case REQUEST_ONNEEDSWRITEEXTERNALSTORAGE: target.onNeedsWriteExternalStorage(callback); break;
            case REQUEST_ONNEEDSPOSTNOTIFICATIONS: target.onNeedsPostNotifications(callback); break;
            case REQUEST_ONNEEDSACCESSBACKGROUNDLOCATION: target.onNeedsAccessBackgroundLocation(callback); break;
            default: break;
        }
    }

    /**
     * Mirrors needs for the denial methods; the initFCMUtil code has no denial handler here.
     */
    private static void denied(MAActivity target, int requestCode) {
        switch (requestCode) {
            case REQUEST_ONNEEDSACCESSFINELOCATION: target.onDeniedAccessFineLocation(); break;
            case REQUEST_ONNEEDSRECORDAUDIO: target.onDeniedRecordAudio(); break;
            case REQUEST_ONNEEDSCAMERA: target.onDeniedCamera(); break;
            case REQUEST_ONNEEDSWRITEEXTERNALSTORAGE: target.onDeniedWriteExternalStorage(); break;
            case REQUEST_ONNEEDSPOSTNOTIFICATIONS: target.onDeniedPostNotifications(); break;
            case REQUEST_ONNEEDSACCESSBACKGROUNDLOCATION: target.onDeniedAccessBackgroundLocation(); break;
            default: break;
        }
    }

    /**
     * 結果待ちの要求。画面が破棄されていれば何もしない。
     */
    private static final class PermissionRequest implements GrantableRequest {
        /**
         * Weak, so an entry left in the static array does not keep a destroyed activity in memory.
         */
        private final WeakReference<MAActivity> weakTarget;
        private final int requestCode;
        private final PermissionsCallback callback;

        private PermissionRequest(MAActivity target, int requestCode, PermissionsCallback callback) {
            this.weakTarget = new WeakReference<>(target);
            this.requestCode = requestCode;
            this.callback = callback;
        }

        @Override
        public void proceed() {
            MAActivity target = weakTarget.get();
            if (target == null) return;
            // Asks again with the same permissions and code, so the answer returns through
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSIONS[requestCode], requestCode);
        }

        @Override
        public void cancel() {
            MAActivity target = weakTarget.get();
            if (target == null) return;
            denied(target, requestCode);
        }

        @Override
        public void grant() {
            MAActivity target = weakTarget.get();
            if (target == null) return;
            needs(target, requestCode, callback);
        }
    }
}
