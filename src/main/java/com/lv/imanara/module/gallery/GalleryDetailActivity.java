/*
 * Opens one item of the gallery list, chosen by its position, and shows that item's next layer in
 * the shared HTML page. The keyword step finds the item by re-reading the whole gallery file and
 * indexing it with the position from the intent. onCreateCalled then reads the same field for the
 * toolbar title and the page entries. If the field is unset, it falls back to the generic title
 * and an empty list.
 */
package com.lv.imanara.module.gallery;

import android.os.Bundle;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The next layer of the gallery item chosen in GalleryListActivity, as
 * html/GalleryDetailActivity.html: the item's name as keyword menu_name, and its entries
 * ({menu_name, image}) sent to the page as "gallery_items".
 */
public class GalleryDetailActivity extends MACommonResourceHtmlActivity {
    private static final String SCREEN_NAME = "メニュー詳細";

    private GalleryListActivity.GalleryItem mGalleryItem;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarVisible(true);
        setToolbarTitle(mGalleryItem != null ? mGalleryItem.getMenuName() : getStr("header_gallery_title"));
        executeJavaScriptFunction("gallery_items", getEntries());
    }

    @Override
    protected void onAddingKeywords() {
        // The position defaults to -1 when the extra is absent.
        int position = getIntent().getIntExtra(GalleryListActivity.EXTRA_KEY_GALLERY_POSITION, -1);
        List<GalleryListActivity.GalleryItem> gallery = GalleryListActivity.loadGallery(this);
        // The range check turns a missing position, or one past the end of the file, into null
        // instead of an exception. For example, with a gallery of 3 items, position 3 gives null.
        mGalleryItem = position >= 0 && position < gallery.size() ? gallery.get(position) : null;
        if (mGalleryItem != null) {
            addKeyword("menu_name", mGalleryItem.getMenuName());
        }
    }

    /**
     * Each next-layer item becomes a map with the keys menu_name and image. When there is no item,
     * or it has no items, the result is an empty list, so the page always receives a list.
     */
    private List<Map<String, String>> getEntries() {
        List<Map<String, String>> entries = new ArrayList<>();
        if (mGalleryItem != null && mGalleryItem.items != null) {
            for (GalleryListActivity.GalleryItem item : mGalleryItem.items) {
                Map<String, String> entry = new HashMap<>();
                entry.put("menu_name", item.getMenuName());
                entry.put("image", item.getImage());
                entries.add(entry);
            }
        }
        return entries;
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }
}
