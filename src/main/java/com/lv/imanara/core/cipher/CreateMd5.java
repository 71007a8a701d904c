/*
 * Builds MD5 digests as lowercase hex; the public method joins an id with a key given as character
 * codes and hashes the joined text.
 */
package com.lv.imanara.core.cipher;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 ハッシュを作る
 */
public class CreateMd5 {

    private CreateMd5() {
    }

    /**
     * WebページへそのままのIDを渡さないための暗号化ID。IDの後に暗号キー(文字コードの配列)の文字列を
     * つないだものの MD5 を、小文字16進32桁で返す。受け取る側は同じキーで照合する。
     */
    public static String createImanaraIdCipher(String imanaraId, int[] cryptKey) {
        // A null id hashes as if it were empty, so the digest then depends on the key alone.
        StringBuilder source = new StringBuilder(imanaraId != null ? imanaraId : "");
        for (int code : cryptKey) {
            source.append((char) code);
        }
        return md5Hex(source.toString());
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops sign extension: byte -1 becomes "ff" instead of
                // "ffffffff", so every byte stays two characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
