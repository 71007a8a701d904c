/*
 * Shows one stamp rally at a time from a list fetched on each resume, using the same selection
 * flow as the card screen. An intent id is stored on create. showRallies picks the rally with the
 * stored id, or else the first, and writes the id back. showRally draws the header, completion
 * count, dates, one cell per check point and the number still unchecked. The menu switches rallies
 * from mRallies without a refetch, or opens the check-point map for the stored rally id.
 */
package com.lv.imanara.module.stamp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.Observer;
import rx.Subscription;

/**
 * スタンプラリー画面。選んでいるラリー(インテントの PARAM_KEY_STAMPRALLY_ID、なければ保存した選択、
 * なければ最初のラリー)のチェックポイントごとの達成、残り、期間、注意事項を見せる。
 * メニューでラリーを切り替え、チェックポイントを地図で見る。ボタンでチェックインする。
 */
public class StampRallyActivity extends MAActivity {

    /**
     * Separate from the card screen's key, so each screen keeps its own selection.
     */
    static final String PREF_SELECTED_ID = "STAMP_RALLY_CURRENT_SELECTED_ID";
    private static final String SCREEN_NAME = "スタンプラリー";

    /**
     * Filled only by showRallies; the switch menu indexes into it.
     */
    private final List<StampApi.StampRally> mRallies = new ArrayList<>();
    private Subscription mSubscription;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stamp_rally);
        setToolbarTitleTextColor();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(SCREEN_NAME);
        setSupportActionBar(toolbar);

        // An id from the intent is written before the first load, so it wins over the stored
        // choice. An empty or missing extra keeps the stored one.
        String requested = getIntent().getStringExtra(Logic.PARAM_KEY_STAMPRALLY_ID);
        if (!TextUtils.isEmpty(requested)) {
            SharedPreferencesUtil.setString(PREF_SELECTED_ID, requested);
        }
        findViewById(R.id.square_check_in_button).setOnClickListener(v -> new Logic(this).checkIn(new HashMap<>()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.progress_frame).setVisibility(View.VISIBLE);
        // Refetched on every resume, so the checked state is current after returning from a
        // check-in.
        mSubscription = StampApi.execGetStampRallyList(this, new Observer<StampApi.StampRallyListResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("StampRallyActivity fetch failed: " + e);
                findViewById(R.id.progress_frame).setVisibility(View.GONE);
                MaBaasApiUtil.checkApiFailure(null, StampRallyActivity.this, null);
                // An error shows the empty-rally layout and empties mRallies, so the switch item
                // falls through to the superclass.
                showRallies(new ArrayList<>());
            }

            @Override
            public void onNext(StampApi.StampRallyListResult result) {
                findViewById(R.id.progress_frame).setVisibility(View.GONE);
                if (!MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                    MaBaasApiUtil.checkApiFailure(result, StampRallyActivity.this, null);
                    showRallies(new ArrayList<>());
                    return;
                }
                showRallies(result.stampRallyList != null ? result.stampRallyList : new ArrayList<>());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling on pause keeps a late reply from touching the paused screen.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_stamp_rally, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Switching uses the action_change_card id. With no rallies loaded, the item falls
        // through.
        if (item.getItemId() == R.id.action_change_card && !mRallies.isEmpty()) {
            String[] titles = new String[mRallies.size()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = mRallies.get(i).title;
            }
            new AlertDialog.Builder(this)
                    .setItems(titles, (dialog, which) -> {
                        SharedPreferencesUtil.setString(PREF_SELECTED_ID, mRallies.get(which).stampRallyId);
                        // A copy, because showRallies clears mRallies before adding from its
                        // argument.
                        showRallies(new ArrayList<>(mRallies));
                    })
                    .show();
            return true;
        }
        if (item.getItemId() == R.id.action_go_to_checked_shop_list) {
            HashMap<String, String> params = new HashMap<>();
            // After a successful load this is the id of the rally shown, since showRallies writes
            // it back. Before any load it is whatever was stored last.
            params.put(Logic.PARAM_KEY_STAMPRALLY_ID, SharedPreferencesUtil.getString(PREF_SELECTED_ID));
            new Logic(this).transCheckPointMap(params);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showRallies(List<StampApi.StampRally> rallies) {
        mRallies.clear();
        mRallies.addAll(rallies);
        findViewById(R.id.no_stamp_rally_layout).setVisibility(rallies.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.stamp_rally_exists_layout).setVisibility(rallies.isEmpty() ? View.GONE : View.VISIBLE);
        if (rallies.isEmpty()) {
            return;
        }
        StampApi.StampRally rally = rallies.get(0);
        String selectedId = SharedPreferencesUtil.getString(PREF_SELECTED_ID);
        // Without a break, the last matching rally wins. When nothing matches, the first rally
        // stays chosen.
        for (StampApi.StampRally r : rallies) {
            if (r.stampRallyId != null && r.stampRallyId.equals(selectedId)) {
                rally = r;
            }
        }
        // Storing the chosen id keeps the map menu and the next resume on the rally that is shown.
        SharedPreferencesUtil.setString(PREF_SELECTED_ID, rally.stampRallyId);
        showRally(rally);
    }

    private void showRally(StampApi.StampRally rally) {
        ImageView header = findViewById(R.id.stamp_rally_image);
        if (!TextUtils.isEmpty(rally.imageUrl)) {
            // Until Picasso finishes loading, the bundled rally header serves as placeholder.
            Picasso.get().load(rally.imageUrl).placeholder(R.drawable.rally_header_image).into(header);
        } else {
            header.setImageResource(R.drawable.rally_header_image);
        }
        ((TextView) findViewById(R.id.stampcard_title)).setText(rally.title);
        ((TextView) findViewById(R.id.stamp_rally_completed_count)).setText(
                String.format(Locale.JAPAN, StampCardActivity.COMPLETED_COUNT_FORMAT, rally.completedCount));
        ((TextView) findViewById(R.id.stamp_rally_collectable_term)).setText(rally.collectableTerm);
        // An expiry that does not convert to a date leaves the field empty.
        Date expire = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(rally.expireDate);
        ((TextView) findViewById(R.id.stamp_rally_expire_date)).setText(
                expire != null ? MADateTimeUtil.convertToJSTPresentationDateString(expire) : "");
        ((TextView) findViewById(R.id.stamp_rally_notice)).setText(rally.notice);

        // チェックポイントごとに達成の印と名前
        ViewGroup list = findViewById(R.id.base_linear_stamprally);
        // Emptied before each redraw, so reloads and switches do not append duplicate cells.
        list.removeAllViews();
        int remain = 0;
        // A rally without a check point list draws no cells and reports 0 remaining.
        List<StampApi.CheckPoint> points = rally.checkPointList != null ? rally.checkPointList : new ArrayList<>();
        for (StampApi.CheckPoint point : points) {
            View cell = LayoutInflater.from(this).inflate(R.layout.cell_stamp_rally_image, list, false);
            ((ImageView) cell.findViewById(R.id.stamp_image)).setImageResource(
                    point.checked ? R.drawable.after_stamp : R.drawable.before_stamp);
            ((TextView) cell.findViewById(R.id.store_name)).setText(point.name);
            list.addView(cell);
            // remain counts unchecked points. For example, four points with one checked give "残り 3
            // か所".
            if (!point.checked) {
                remain++;
            }
        }
        ((TextView) findViewById(R.id.stamp_rally_remain_checkpoints)).setText(
                String.format(Locale.JAPAN, "残り %d か所", remain));
    }
}
