/*
 * Lists the first layer of the gallery file in a RecyclerView and opens the detail screen for a
 * tapped item. The file is re-read on every resume, so a changed file shows up when the user
 * returns. An empty or unreadable file shows the empty-state layout in place of the list.
 * loadGallery and GalleryItem are shared with GalleryDetailActivity, which re-reads the same file
 * and picks the entry by the position passed here, so both screens rely on the same file order.
 */
package com.lv.imanara.module.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.AbstractMenuData;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery (menu) list: the first layer of html/gallery.json in the common resources, a JSON
 * array of {menu_name, image, items: [...]}. An item with a next layer opens GalleryDetailActivity
 * with its items.
 */
public class GalleryListActivity extends MAActivity implements GalleryListRecyclerViewAdapter.OnGalleryListSelectedListener {
    private static final String SCREEN_NAME = "メニュー一覧";
    /**
     * The path is read through LocalStorage, and GalleryDetailActivity reads the same path.
     */
    static final String GALLERY_FILE = "html/gallery.json";
    /** Intent extra: position of the selected item in the first layer. */
    static final String EXTRA_KEY_GALLERY_POSITION = "EXTRA_KEY_GALLERY_POSITION";

    private GalleryListRecyclerViewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mEmptyLayout;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.menu_list_activity);
        addTabBar();
        setToolbarTitleTextColor();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_gallery_title"));

        mEmptyLayout = findViewById(R.id.empty_layout);
        ((TextView) findViewById(R.id.empty_title)).setText(getStr("label_gallery_non_item_tips"));
        ((TextView) findViewById(R.id.empty_description)).setText(getStr("label_gallery_non_item_description"));

        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list. The data arrives in onResume, which replaces the
        // list each time. This activity is passed twice: as the context and as the tap listener.
        mAdapter = new GalleryListRecyclerViewAdapter(new ArrayList<>(), this, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The items are read fresh on each resume and copied into a list of the base type that the
        // adapter takes.
        ArrayList<AbstractMenuData> menuDataList = new ArrayList<>(loadGallery(this));
        mAdapter.setMenuDataList(menuDataList);
        mAdapter.notifyDataSetChanged();
        // Exactly one of the list and the empty layout is visible at a time.
        mRecyclerView.setVisibility(menuDataList.isEmpty() ? View.GONE : View.VISIBLE);
        mEmptyLayout.setVisibility(menuDataList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDetailButtonClick(AbstractMenuData galleryListData, int listPosition) {
        // The analytics event carries the tapped item's menu name.
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_GALLERY_LIST_ITEM", galleryListData.getMenuName());
        Intent intent = new Intent(this, GalleryDetailActivity.class);
        // Only the position is passed, not the item. The detail screen resolves it by loading the
        // file again.
        intent.putExtra(EXTRA_KEY_GALLERY_POSITION, listPosition);
        startActivity(intent);
    }

    /**
     * The first layer of the gallery file; empty when the file is missing or unreadable.
     */
    static List<GalleryItem> loadGallery(MAActivity activity) {
        List<GalleryItem> list = null;
        // A missing file skips parsing, and the method returns an empty list.
        if (LocalStorage.exists(activity, GALLERY_FILE)) {
            try {
                // Gson gives null for blank content. Malformed JSON throws a RuntimeException,
                // which is caught and logged below.
                list = new Gson().fromJson(LocalStorage.readFile(activity, GALLERY_FILE), new TypeToken<List<GalleryItem>>() {
                }.getType());
            } catch (RuntimeException e) {
                LogUtil.e("GalleryListActivity " + GALLERY_FILE + " : " + e);
            }
        }
        // Callers get an empty list instead of null, so they can call isEmpty and size directly.
        return list != null ? list : new ArrayList<>();
    }

    /**
     * One gallery entry; its items are the next layer.
     */
    static class GalleryItem extends AbstractMenuData {
        /**
         * The JSON key menu_name maps to this field. image and items use their own field names as
         * keys.
         */
        @SerializedName("menu_name")
        String menuName;
        String image;
        /**
         * Nested entries have the same shape as this class, so a layer can hold further layers.
         */
        List<GalleryItem> items;

        @Override
        public String getImage() {
            return image;
        }

        @Override
        public boolean hasNextLayer() {
            // An empty items array counts as no next layer, the same as a missing one.
            return items != null && !items.isEmpty();
        }

        @Override
        public String getMenuName() {
            return menuName;
        }
    }
}
