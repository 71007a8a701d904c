/*
 * Feeds a RecyclerView with one row per menu entry, each showing the entry name and, in thumbnail
 * mode, an image loaded through Picasso. Thumbnail mode is decided once per list, in the
 * constructor and in setMenuDataList, by scanning for any entry with a non-empty image, so within
 * one list either every row has an image slot or none does. Rows whose entry reports a next layer
 * forward taps to the listener, and other rows have their click handler cleared. A null list
 * yields zero rows.
 */
package com.lv.imanara.module.gallery;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.maapi.result.entity.AbstractMenuData;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * スクロール可能なリストを表示するためのRecyclerView用のAdapterクラスです。
 *
 */
public class GalleryListRecyclerViewAdapter extends RecyclerView.Adapter{

    /**
     * Receives taps on rows that have a next layer, with the tapped entry and its adapter
     * position.
     */
    interface OnGalleryListSelectedListener {
        void onDetailButtonClick(AbstractMenuData galleryListData, int listPosition);
    }

    /**
     * Values for menuType; getItemViewType is not overridden and viewType is ignored, so all rows
     * are inflated from the same layout whatever the mode.
     */
    private static final int LIST_WITH_THUMBNAIL = 0;
    private static final int LIST_WITHOUT_THUMBNAIL = 1;

    /**
     * Thumbnail mode for the whole current list, recomputed every time mMenuDataList is assigned.
     */
    private int menuType;
    private ArrayList<AbstractMenuData> mMenuDataList;
    private final OnGalleryListSelectedListener mOnGalleryListSelectedListener;
    private final MAActivity mMAActivity;

    public GalleryListRecyclerViewAdapter(ArrayList<AbstractMenuData> menuDataList, OnGalleryListSelectedListener listener, MAActivity activity){
        mMenuDataList = menuDataList;
        mOnGalleryListSelectedListener = listener;
        mMAActivity = activity;
        menuType = getMenuListType(menuDataList);
    }

    /**
     * Replaces the list and recomputes the mode; no notify method is called here, so the caller
     * has to refresh the view itself.
     */
    public void setMenuDataList(ArrayList<AbstractMenuData> menuDataList)
    {
        mMenuDataList = menuDataList;
        menuType = getMenuListType(menuDataList);
    }

    /**
     * Returns LIST_WITH_THUMBNAIL at the first entry with a non-empty image; a null list, an empty
     * list or entries whose images are all empty give LIST_WITHOUT_THUMBNAIL. Example: images "",
     * "", then a URL stop at the third entry and choose thumbnails.
     */
    private int getMenuListType(ArrayList<AbstractMenuData> menuDataList)
    {
        if (menuDataList != null){
            for(AbstractMenuData galleryListData : menuDataList){
                if(!TextUtils.isEmpty(galleryListData.getImage())){
                    return LIST_WITH_THUMBNAIL;
                }
            }
        }
        return LIST_WITHOUT_THUMBNAIL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowdata_menu_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (mMenuDataList == null){
            return;
        }

        final AbstractMenuData galleryListData = mMenuDataList.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Colors are reapplied on every bind because a recycled holder may carry settings from an
        // earlier row.
        viewHolder.messageText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        viewHolder.sumImage.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        viewHolder.border.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
        viewHolder.listLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        if (galleryListData.hasNextLayer())
        {
            viewHolder.listLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnGalleryListSelectedListener != null) {
                        // The position passed is the one captured at bind time.
                        mOnGalleryListSelectedListener.onDetailButtonClick(galleryListData, position);
                    }
                }
            });
        } else {
            // Clearing is required because a recycled view may still hold the handler of a row
            // that had a next layer.
            viewHolder.listLayout.setOnClickListener(null);
        }

        viewHolder.messageText.setText(galleryListData.getMenuName());

        // In thumbnail mode an entry without an image still shows the no_image drawable, so rows
        // stay aligned, and a failed URL load falls back to the same drawable; otherwise GONE
        // removes the image view from the layout.
        if (menuType == LIST_WITH_THUMBNAIL){
            viewHolder.sumImage.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(galleryListData.getImage())){
                Picasso.get().load(R.drawable.no_image).into(viewHolder.sumImage);
            }else{
                Picasso.get().load(galleryListData.getImage()).error(R.drawable.no_image).into(viewHolder.sumImage);
            }
        }else{
            viewHolder.sumImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (mMenuDataList == null){
            return 0;
        }else {
            return mMenuDataList.size();
        }
    }

    /**
     * Looks up the row views once at creation, so binding does not search the view tree again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{

        final TextView messageText;
        final ImageView sumImage;
        final LinearLayout listLayout;
        final View border;

        ViewHolder(View itemView){
            super(itemView);
            messageText = itemView.findViewById(R.id.message_text);
            sumImage = itemView.findViewById(R.id.sum_img);
            listLayout = itemView.findViewById(R.id.list_layout);
            border = itemView.findViewById(R.id.border);

        }
    }
}
