package com.lv.imanara.core.base.device;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.webkit.WebViewAssetLoader;

import com.lv.imanara.core.base.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files in the app's own storage (the files directory). Paths are relative to it, e.g.
 * "html/version.txt". The HTML screens read their pages from files/html, which deCompress fills
 * from html.zip, and the WebView reaches that folder through WebViewAssetLoader's domain.
 */
public class LocalStorage {

    private LocalStorage() {
    }

    public static boolean exists(Context context, String path) {
        return new File(context.getFilesDir(), path).exists();
    }

    /**
     * The file's text (UTF-8), or null when it cannot be read.
     */
    public static String readFile(Context context, String path) {
        try (InputStream in = new FileInputStream(new File(context.getFilesDir(), path))) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e("LocalStorage#readFile " + path + " " + e);
            return null;
        }
    }

    /**
     * Writes the bytes to the file, replacing it, and creates its folders.
     */
    public static void writeBinaryFile(Context context, byte[] data, String path) throws IOException {
        File file = new File(context.getFilesDir(), path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /**
     * Copies each file at the top of the assets (html.zip, the setting and literal files) into the
     * files directory, replacing older copies. Asset folders are left out.
     */
    public static void copyFromAssets(Context context) throws IOException {
        AssetManager assets = context.getAssets();
        String[] names = assets.list("");
        if (names == null) return;
        for (String name : names) {
            // Some hosts list the files inside folders too ("images/a.png"): those are left out.
            if (name.contains("/")) continue;
            byte[] data;
            try (InputStream in = assets.open(name)) {
                data = readAll(in);
            } catch (IOException e) {
                // A folder cannot be opened as a file.
                continue;
            }
            writeBinaryFile(context, data, name);
            LogUtil.d("LocalStorage#copyFromAssets " + name);
        }
    }

    /**
     * Extracts the zip file in the files directory into the folder named as the zip without
     * ".zip": html.zip goes into files/html, so its entries ("TopActivity.html",
     * "version.txt", ...) end up as html/TopActivity.html and so on. Existing files are replaced.
     */
    public static void deCompress(Context context, String zipName) throws IOException {
        File zipFile = new File(context.getFilesDir(), zipName);
        String folder = zipName.endsWith(".zip") ? zipName.substring(0, zipName.length() - 4) : zipName;
        File target = new File(context.getFilesDir(), folder);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    writeBinaryFile(context, readAll(zip), folder + "/" + entry.getName());
                }
                zip.closeEntry();
            }
        }
    }

    /**
     * The base URL of the pages in files/html, on the domain that WebViewAssetLoader serves.
     */
    public static String getLocalStorageURIPathToHTML() {
        return "https://" + WebViewAssetLoader.DEFAULT_DOMAIN + "/html/";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
