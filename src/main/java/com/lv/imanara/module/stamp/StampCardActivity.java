/*
 * Shows one stamp card at a time from a list fetched on every resume. onCreateCalled stores any id
 * passed in the intent as the selection. onResume fetches the cards, and showCards picks the card
 * matching the stored id (else the first), writes that id back and hands it to showCard. showCard
 * fills the header, counts, dates and stamp grid. mCards also feeds the switch-card menu, whose
 * choice is stored and redrawn without a refetch.
 */
package com.lv.imanara.module.stamp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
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
 * スタンプカード画面。選んでいるカード(インテントの PARAM_KEY_STAMPCARD_ID、なければ保存した選択、
 * なければ最初のカード)のスタンプの押印状況、期間、注意事項を見せる。
 * メニューでカードを切り替え、ボタンでチェックインする。
 */
public class StampCardActivity extends MAActivity {

    static final String PREF_SELECTED_ID = "STAMP_CARD_CURRENT_SELECTED_ID";
    private static final String SCREEN_NAME = "スタンプカード";
    private static final int COLUMNS = 5;
    /**
     * Also used by StampRallyActivity, so both screens format the completion count the same way.
     */
    static final String COMPLETED_COUNT_FORMAT = "達成回数 %d回";

    /**
     * The last list passed to showCards; the menu reads titles and ids from it by index.
     */
    private final List<StampApi.StampCard> mCards = new ArrayList<>();
    private Subscription mSubscription;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stamp_card);
        setToolbarTitleTextColor();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(SCREEN_NAME);
        setSupportActionBar(toolbar);

        // Storing the intent's id before onResume loads makes it override any earlier selection.
        // An empty or missing extra keeps the stored one.
        String requested = getIntent().getStringExtra(Logic.PARAM_KEY_STAMPCARD_ID);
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
        // The progress overlay stays up until the observer gets either a reply or an error.
        findViewById(R.id.progress_frame).setVisibility(View.VISIBLE);
        // Runs on every resume, so returning to this screen, for example after a check-in, reloads
        // the stamp counts.
        mSubscription = StampApi.execGetStampCardList(this, new Observer<StampApi.StampCardListResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("StampCardActivity fetch failed: " + e);
                findViewById(R.id.progress_frame).setVisibility(View.GONE);
                MaBaasApiUtil.checkApiFailure(null, StampCardActivity.this, null);
                // After an error the screen falls back to the empty-card layout, and mCards is
                // emptied, so the switch item falls through.
                showCards(new ArrayList<>());
            }

            @Override
            public void onNext(StampApi.StampCardListResult result) {
                findViewById(R.id.progress_frame).setVisibility(View.GONE);
                if (!MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                    MaBaasApiUtil.checkApiFailure(result, StampCardActivity.this, null);
                    showCards(new ArrayList<>());
                    return;
                }
                showCards(result.stampCardList != null ? result.stampCardList : new ArrayList<>());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSubscription != null) {
            // Unsubscribing stops a late reply from updating the screen after it is paused.
            mSubscription.unsubscribe();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_stamp_card, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no cards loaded, the item falls through to the superclass.
        if (item.getItemId() == R.id.action_change_card && !mCards.isEmpty()) {
            String[] titles = new String[mCards.size()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = mCards.get(i).title;
            }
            new AlertDialog.Builder(this)
                    .setItems(titles, (dialog, which) -> {
                        SharedPreferencesUtil.setString(PREF_SELECTED_ID, mCards.get(which).stampCardId);
                        // A copy is passed because showCards clears mCards before adding from its
                        // argument. Passing mCards itself would empty both.
                        showCards(new ArrayList<>(mCards));
                    })
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showCards(List<StampApi.StampCard> cards) {
        mCards.clear();
        mCards.addAll(cards);
        findViewById(R.id.no_stamp_cards_layout).setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.stamp_card_exists_layout).setVisibility(cards.isEmpty() ? View.GONE : View.VISIBLE);
        if (cards.isEmpty()) {
            return;
        }
        StampApi.StampCard card = cards.get(0);
        String selectedId = SharedPreferencesUtil.getString(PREF_SELECTED_ID);
        // There is no break, so if ids repeat, the last match wins. A selection that matches
        // nothing leaves the first card.
        for (StampApi.StampCard c : cards) {
            if (c.stampCardId != null && c.stampCardId.equals(selectedId)) {
                card = c;
            }
        }
        // Writing back keeps the stored id equal to the card shown. For example, a stored "c9"
        // absent from cards [c1, c2] shows c1 and stores c1.
        SharedPreferencesUtil.setString(PREF_SELECTED_ID, card.stampCardId);
        showCard(card);
    }

    private void showCard(StampApi.StampCard card) {
        ImageView header = findViewById(R.id.stampcard_image);
        if (!TextUtils.isEmpty(card.imageUrl)) {
            // Picasso loads asynchronously, and the bundled header image shows as placeholder
            // until the download arrives.
            Picasso.get().load(card.imageUrl).placeholder(R.drawable.stamp_header_image).into(header);
        } else {
            header.setImageResource(R.drawable.stamp_header_image);
        }
        ((TextView) findViewById(R.id.stampcard_title)).setText(card.title);
        ProgressBar progress = findViewById(R.id.stamp_card_progress_bar);
        // Max is set before progress so the new progress is not clamped against an older, smaller
        // max.
        progress.setMax(card.maxStampCount);
        progress.setProgress(card.stampCount);
        ((TextView) findViewById(R.id.current_number_of_stamp_card_value)).setText(String.valueOf(card.stampCount));
        ((TextView) findViewById(R.id.max_number_of_stamp_card_value)).setText(String.valueOf(card.maxStampCount));
        ((TextView) findViewById(R.id.stamp_card_completed_count)).setText(String.format(Locale.JAPAN, COMPLETED_COUNT_FORMAT, card.completedCount));
        ((TextView) findViewById(R.id.stamp_card_collectable_term)).setText(card.collectableTerm);
        // When this conversion yields null, the expiry field is set to an empty string.
        Date expire = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(card.expireDate);
        ((TextView) findViewById(R.id.stamp_card_expire_date)).setText(
                expire != null ? MADateTimeUtil.convertToJSTPresentationDateString(expire) : "");
        ((TextView) findViewById(R.id.stamp_card_notice)).setText(card.notice);

        // 押印欄: 1行にCOLUMNS個。最後の欄は達成の欄
        TableLayout table = findViewById(R.id.stamp_images_table_layout);
        // Cleared first because showCard runs again on every reload and card switch; without this,
        // cells would pile up.
        table.removeAllViews();
        TableRow row = null;
        for (int i = 0; i < card.maxStampCount; i++) {
            // A new row starts at indices 0, 5, 10 and so on, so row is set before its first use.
            // For example, maxStampCount 12 gives rows of 5, 5 and 2.
            if (i % COLUMNS == 0) {
                row = new TableRow(this);
                table.addView(row);
            }
            View cell = LayoutInflater.from(this).inflate(R.layout.cell_stamp_image, row, false);
            // With stampCount 7 and maxStampCount 12, cells 1 to 7 are stamped, and cell 12, the
            // last, uses the final_* images instead.
            boolean stamped = i < card.stampCount;
            boolean last = i == card.maxStampCount - 1;
            ((ImageView) cell.findViewById(R.id.stamp_image)).setImageResource(last
                    ? (stamped ? R.drawable.final_after_stamp : R.drawable.final_before_stamp)
                    : (stamped ? R.drawable.after_stamp : R.drawable.before_stamp));
            ((TextView) cell.findViewById(R.id.stamp_num)).setText(String.valueOf(i + 1));
            row.addView(cell);
        }
    }
}
