/*
 * Reads a file bundled in the app's assets and returns its full contents as a UTF-8 string.
 */
package com.lv.imanara.core.base.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * アセットのファイルを読む
 */
public class AssetUtil {

    private AssetUtil() {
    }

    /**
     * アセット内のパス(例 "html/TopActivity.html")のファイルを UTF-8 の文字列で返す。
     */
    public static String getAssetsFile(Context context, String path) throws IOException {
        // Try-with-resources closes the asset stream even when read throws. A path that does not
        // exist makes open throw IOException to the caller.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The loop stops when read returns -1 at end of stream. An empty file yields "".
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoding once, after all bytes are gathered, keeps a multi-byte UTF-8 character
            // split across two 8192-byte reads from being garbled.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
