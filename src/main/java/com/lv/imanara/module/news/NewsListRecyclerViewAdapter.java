/*
 * Feeds a RecyclerView with one row per news item, showing its created text and title in colors
 * read from ModuleSettingManager. Every row is clickable and forwards its InfoData to the listener
 * when one was given. setInfoDataList swaps the list without notifying the view, and a null list
 * gives zero rows and skips binding.
 */
package com.lv.imanara.module.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.module.data.InfoData;
import com.dortalor.R;

import java.util.ArrayList;

/**
 * ニュースリストを表示するRecyclerView用のAdapterです。
 *
 */
public class NewsListRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Receives the InfoData of a tapped row; unlike the gallery listener, no position is passed.
     */
    interface OnNewsListSelectedListener {
        void onDetailButtonClick(InfoData infoData);
    }

    private ArrayList<InfoData> mInfoDataList;
    private final OnNewsListSelectedListener mOnNewsListSelectedListener;

    /**
     * Either argument may be null: a null list shows nothing, and a null listener makes taps do
     * nothing.
     */
    public NewsListRecyclerViewAdapter(ArrayList<InfoData> infoDataList,
                                       OnNewsListSelectedListener listener) {
        mInfoDataList = infoDataList;
        mOnNewsListSelectedListener = listener;
    }

    public void setInfoDataList(ArrayList<InfoData> infoDataList){
        // Only replaces the reference; the caller must notify the RecyclerView for the change to
        // appear.
        this.mInfoDataList = infoDataList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowdata_appinfo_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Defensive check; with a null list getItemCount already reports zero rows, so binding is
        // not normally requested.
        if (mInfoDataList == null){
            return;
        }

        final InfoData infoData = mInfoDataList.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Background, borders and text colors are set on every bind because holders are reused for
        // different items.
        viewHolder.layout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        // A new listener is created per bind and captures this row's infoData, so a recycled view
        // never reports its previous item.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnNewsListSelectedListener != null) {
                    mOnNewsListSelectedListener.onDetailButtonClick(infoData);
                }
            }
        });
        viewHolder.border.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
        viewHolder.createdText.setText(infoData.getCreated());
        viewHolder.createdText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        viewHolder.titleText.setText(infoData.getTitle());
        viewHolder.titleText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
    }

    @Override
    public int getItemCount() {
        if (mInfoDataList == null){
            return 0;
        }else {
            return mInfoDataList.size();
        }
    }

    /**
     * Caches the views found by id in rowdata_appinfo_item, so binding does not look them up
     * again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{

        final LinearLayout layout;
        final TextView createdText;
        final TextView titleText;
        final View border;

        ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.appinfo_layout);
            createdText = itemView.findViewById(R.id.created_text);
            titleText = itemView.findViewById(R.id.title_text);
            border = itemView.findViewById(R.id.border);
        }
    }
}
