/*
 * Records media-store inserts in memory so tests can inspect them. insert copies the given values
 * into rows, pairs the row with a new cache-dir file, and returns a URI whose id is the new
 * 1-based row count. openFile and update use that id minus one to find the file and the row. The
 * static lists are shared by every instance and are emptied in onCreate, which keeps rows and
 * files index-aligned.
 */
package com.lv.imanara.issuereport;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands for: the device's media store (the host has none). Keeps each inserted row's values and
 * its file, written through openFile.
 */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * Static so a test can read the inserted rows directly. Index i holds the row whose URI id is
     * i + 1.
     */
    static final List<ContentValues> rows = new ArrayList<>();
    static final List<File> files = new ArrayList<>();

    @Override public boolean onCreate() {
        rows.clear();
        files.clear();
        return true;
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        // Only the path is made here. The file itself appears when openFile opens it for writing.
        // The third insert gets "media-3" in the cache dir.
        files.add(new File(getContext().getCacheDir(), "media-" + rows.size()));
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Ids are 1-based, so id 1 maps to index 0. An id past the list throws
        // IndexOutOfBoundsException.
        return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
        rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
        return 1;
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override public String getType(Uri uri) {
        return "image/png";
    }

    @Override public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}
