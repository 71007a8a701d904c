/*
 * Shows one chosen benefit, fetched by ID, either as a shop benefit list or by jumping straight to
 * the detail screen of an app or individual benefit. onCreateCalled reads the intent extras and
 * fixes a single BenefitCategory. onResume uses that category to pick the API call and keeps the
 * returned Subscription in a field. The field is released before each refetch and in onStop. The
 * shop path fills the list and reveals it. The app path fills the list in onNext, then in
 * onCompleted opens the detail screen for the first item and finishes. The back key and the
 * toolbar up button share routing rules that may end in branchNextActivity's Auth0 credential
 * check.
 */
package com.lv.imanara.module.benefits;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.auth0.android.result.Credentials;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAApplication;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetShopBenefitResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualBenefitResult;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.model.actor.User;
import com.dortalor.R;
import com.elvorio.opapp.auth0.Auth0Util;
import com.elvorio.opapp.auth0.ExBaseCallback;
import com.elvorio.opapp.oneid.OneIdCheckActivity;

import io.karte.android.tracking.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

/**
 * ピックアップ汎用コンテンツ
 */
public class PickUpBenefitsListActivity extends MAActivity {
	/**
	 * Handed to the adapter at construction; both fetch callbacks refill it in place with clear
	 * and addAll instead of assigning a new list, then notify the adapter.
	 */
	private ArrayList<BenefitData> mBenefitDataList;
	private static final String SCREEN_NAME = "汎用コンテンツ絞り込み一覧";	//GAトラッキング用
	// Extraキー
	public static final String EXTRA_KEY_BENEFIT_TYPE = "benefitType";	//汎用CMSのタイプ(個別orお得)が格納されたIntentキー
	public static final String EXTRA_KEY_IS_SHOP_BENEFIT = "isShopBenefit";	//この汎用C.がお得情報かどうか
	public static final String EXTRA_KEY_BENEFIT_ID = "benefitID";	//お得情報のID
	public static final String EXTRA_KEY_IS_LOGGEDIN = "isLoggedin";		//ログイン処理済みか
	/**
	 * Read in onCreateCalled; any non-empty value selects the shop category even when the
	 * shop-benefit extra is absent.
	 */
	private static final String EXTRA_KEY_SHOP_ID = "shopID";

	/**
	 * All three flags are parsed from string extras and become true only for an exact match ("2"
	 * or "true"); a missing extra yields null and leaves them false.
	 */
	private boolean mIsIndividualBenefit = false;	//true:タイプが"2"(個別)の場合
	private boolean mIsShopBenefit = false;	//true:店舗お得の場合
	private boolean mIsLoggedIn = false;	//true:ログイン済み
	private String mShopID;
	private String mBenefitID;
	private Subscription mPickUpAppBenefitsSubscription;	//onStopで購読解除するためにメンバ変数として保持
	private Subscription mPickUpShopBenefitsSubscription;	//onStopで購読解除するためにメンバ変数として保持
	private BenefitsListRecyclerViewAdapter mRecyclerViewAdapter;
	/**
	 * Fixed once in onCreateCalled; onResume decides between the shop API and the individual
	 * benefit API from it alone.
	 */
	private BenefitCategory mBenefitCategory; //このActivityは一種のみ
	@Override
	protected void onCreateCalled(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pick_up_benefits_list);
		addTabBar();
		setToolbarTitleTextColor();
		final Toolbar toolbar = findViewById(R.id.tool_bar);
		toolbar.setTitle(getStr("app_benefits_detail_title"));
		// The list stays hidden until a fetch succeeds (shop path) or the app path finds nothing
		// or fails.
		findViewById(R.id.recycler).setVisibility(View.GONE);

		Intent intent = getIntent();
		if (intent != null) {
			mShopID = intent.getStringExtra(EXTRA_KEY_SHOP_ID);
			mBenefitID = intent.getStringExtra(EXTRA_KEY_BENEFIT_ID); //どのお得をピックアップして開くか
			// The benefit ID is routed to a different API parameter in onResume depending on this
			// flag.
			mIsIndividualBenefit = "2".equals(intent.getStringExtra(EXTRA_KEY_BENEFIT_TYPE)); //1:お得,2:個別
			mIsShopBenefit = "true".equals(intent.getStringExtra(EXTRA_KEY_IS_SHOP_BENEFIT));
			mIsLoggedIn = "true".equals(intent.getStringExtra(EXTRA_KEY_IS_LOGGEDIN));
		}

		mBenefitDataList = new ArrayList<>();

		// The app category needs both conditions: for example isShopBenefit "false" with shopID
		// "123" still gives the shop category.
		if (!mIsShopBenefit && TextUtils.isEmpty(mShopID)) {
			//アプリのお得
			mBenefitCategory = new BenefitCategory("0", getStr("app_benefits_list_tab_text"), 0);
		} else {
			//店舗のお得
			mBenefitCategory = new BenefitCategory(BenefitCategory.CATEGORY_ID_SHOP_BENEFIT,
					getStr("shop_benefits_list_tab_text"), Integer.MAX_VALUE);
		}
		// RecyclerViewのセッティング
		RecyclerView recyclerView = findViewById(R.id.recycler);

		recyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

		//Recyclerviewレイアウト設定:
		recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
		//Recyclerviewアダプター設定:
		mRecyclerViewAdapter = new BenefitsListRecyclerViewAdapter(mBenefitCategory, mBenefitDataList, new BenefitsListFragment.OnListFragmentInteractionListener() {
			@Override
			public void onSeeDetail(BenefitData benefitData) {
				BenefitsUtil.seeDetail(PickUpBenefitsListActivity.this, benefitData);
			}

			@Override
			public void onFetchAllButtonClick() {
			}

			@Override
			public void onSearchShopAndAddToFavoriteButtonClick() {
			}
		}, false);
		recyclerView.setAdapter(mRecyclerViewAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sent on every start, so returning to this screen counts again.
		GoogleAnalyticsUtil.sendIfNeededCustomScreen(getApplicationContext(), SCREEN_NAME, "pickup_benefits_list");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The category fixed in onCreateCalled picks the API. The fetch runs again on every
		// resume, and an earlier fetch that no stop ended is unsubscribed before it is replaced.
		if ( mBenefitCategory.isShopBenefitCategory() ) {
			if (mPickUpShopBenefitsSubscription != null) {
				mPickUpShopBenefitsSubscription.unsubscribe();
			}
			// Asks for the shop's benefits filtered by mBenefitID; the trailing function at the
			// end of the call only logs and returns the error it receives.
			mPickUpShopBenefitsSubscription
					= MaBaasApiUtil.execGetShopBenefit(mShopID, null, 0,
					0, mBenefitID, getWindowId(), getUserAgent(),
					new Observer<MaBaasApiGetShopBenefitResult>() {
						@Override
						public void onCompleted() {
							Log.d(this.getClass().getPackage().getName(), "onCompleted");
						}

						@Override
						public void onError(Throwable e) {
							Log.d(this.getClass().getPackage().getName(), "Error : " + e.toString());
							// A null result is passed on error; the list is not made visible here,
							// only a successful onNext shows it.
							MaBaasApiUtil.checkApiFailure(null, PickUpBenefitsListActivity.this, null);
						}
						@Override
						public void onNext(MaBaasApiGetShopBenefitResult result) {
							Log.d(this.getClass().getPackage().getName(), "onNext");
							// A null result or a non-OK stat is handed to checkApiFailure with the
							// result itself.
							if ( result != null && MaBaasApiUtil.STAT_OK.equals(result.stat) ) {

								LogUtil.d("fetchAll app benefitDataList:"+result.benefitDataList);
								// A null prepared list leaves the current entries and the hidden
								// list untouched.
								List<BenefitData> prepared = BenefitRepositoryImpl.getInstance(PickUpBenefitsListActivity.this).prepareBenefitDataList(result.benefitDataList, PickUpBenefitsListActivity.this, false, false);
								LogUtil.d("fetchAll app prepared:" + prepared);
								if ( prepared != null ) {
									LogUtil.d("fetchAll app prepared:is not null");
									mBenefitDataList.clear();
									// Dummy entries are filtered out and duplicates removed only
									// when there are two or more items. A single item is kept as
									// is (no placeholder is added here).
									if(prepared.size() > 1) {
										// toList over a finite in-memory list emits exactly one
										// list, so toBlocking().single() returns it at once.
										// Example: prepared [dummy app entry, A(id 10,type 1),
										// A(id 10,type 1), B(id 10,type 2)] gives [A, B].
										mBenefitDataList.addAll(Observable.from(prepared)
												.filter(data -> !BenefitRepositoryImpl.BENEFIT_ID_DUMMY_APP_BENEFIT.equals(data.benefitId) && !BenefitRepositoryImpl.BENEFIT_ID_DUMMY_SHOP_BENEFIT.equals(data.benefitId))
												.distinct(data -> data.benefitId + ":" + data.benefitType)
												.toList()
												.toBlocking()
												.single()
										);
									}else{
										mBenefitDataList.addAll(prepared);
									}
									// The list is shown only after the adapter has been told about
									// the new entries.
									mRecyclerViewAdapter.notifyDataSetChanged();
									findViewById(R.id.recycler).setVisibility(View.VISIBLE);
								}
							} else {
								MaBaasApiUtil.checkApiFailure(result, PickUpBenefitsListActivity.this, null);
							}
						}
					},
					error -> {
						LogUtil.d("handleError");
						return error;
					});
		} else {
			// The progress overlay covers the screen while the individual benefit request runs;
			// onCompleted, onError or the error function remove it.
			findViewById(R.id.progress_frame).setVisibility(View.VISIBLE);
			findViewById(R.id.recycler).setVisibility(View.GONE);

			// Sent as the user identifier for the individual benefit request.
			String oneUID = ((MAApplication)getApplication()).getOneUID();
			if (mPickUpAppBenefitsSubscription != null) {
				mPickUpAppBenefitsSubscription.unsubscribe();
			}
			// The ID fills exactly one of two slots, the other gets null: for type "2" and ID "55"
			// the fifth argument is "55" and the fourth null; otherwise the reverse.
			mPickUpAppBenefitsSubscription
					= MaBaasApiUtil.execGetUserIndividualBenefit(null, 1, 0,
					mIsIndividualBenefit ? null : mBenefitID,
					mIsIndividualBenefit ? mBenefitID : null,
					null, null, oneUID, getWindowId(), getUserAgent(),
					new Observer<MaBaasApiGetUserIndividualBenefitResult>() {

						@Override
						public void onCompleted() {
							Log.d(this.getClass().getPackage().getName(), "onCompleted");
							// Relies on onNext having filled the list first; only the first entry
							// is used even when several came back.
							if ( mBenefitDataList.size() > 0 ) {
								// 先頭のお得情報の詳細画面へ遷移する
								User.getInstance().setSelectedBenefitData(PickUpBenefitsListActivity.this, mBenefitDataList.get(0));
								// The header title comes from the first entry, and the logged-in
								// flag is forwarded as "true" only when set, so the detail screen
								// can apply the same back routing.
								final HashMap<String, String> transArgumentMap = new HashMap<>();
								transArgumentMap.put("HeaderBarTitle", BenefitsSettings.getDetailTitle(mBenefitDataList.get(0)));
								if (mIsLoggedIn) {
									transArgumentMap.put(EXTRA_KEY_IS_LOGGEDIN, "true");
								}
								(new Logic(PickUpBenefitsListActivity.this)).transBenefitsDetail(transArgumentMap);
								// Finishing removes this screen, so going back from the detail
								// screen skips it.
								finish();
							} else {
								// 検索結果が１件もなかった
								Tracker.view("GM_CM_12", "ニュース詳細");
								// Nothing was found: the empty list is revealed instead of
								// navigating.
								findViewById(R.id.progress_frame).setVisibility(View.GONE);
								findViewById(R.id.recycler).setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onError(Throwable e) {
							Log.d(this.getClass().getPackage().getName(), "Error : " + e.toString());
							Tracker.view("GM_CM_12", "ニュース詳細");
							// Failure is handled like the empty case: tracked, reported, and the
							// empty list shown.
							MaBaasApiUtil.checkApiFailure(null, PickUpBenefitsListActivity.this, null);
							findViewById(R.id.progress_frame).setVisibility(View.GONE);
							findViewById(R.id.recycler).setVisibility(View.VISIBLE);
						}
						@Override
						public void onNext(MaBaasApiGetUserIndividualBenefitResult result) {
							Log.d(this.getClass().getPackage().getName(), "onNext");
							if ( result != null && MaBaasApiUtil.STAT_OK.equals(result.stat) ) {
								LogUtil.d("fetchAll app benefitDataList:" + result.benefitDataList);
								List<BenefitData> prepared = BenefitRepositoryImpl.getInstance(PickUpBenefitsListActivity.this).prepareBenefitDataList(result.benefitDataList, PickUpBenefitsListActivity.this, false, false);
								LogUtil.d("fetchAll app prepared:" + prepared);
								if (prepared != null) {
									LogUtil.d("fetchAll app prepared:is not null");
									mBenefitDataList.clear();
									// Same dummy filtering and benefitId:benefitType dedup as the
									// shop path; a single entry is kept as is.
									if(prepared.size() > 1){
										mBenefitDataList.addAll(Observable.from(prepared)
												.filter(data -> !BenefitRepositoryImpl.BENEFIT_ID_DUMMY_APP_BENEFIT.equals(data.benefitId) && !BenefitRepositoryImpl.BENEFIT_ID_DUMMY_SHOP_BENEFIT.equals(data.benefitId))
												.distinct(data -> data.benefitId + ":" + data.benefitType)
												.toList()
												.toBlocking()
												.single()
										);
									}else{
										mBenefitDataList.addAll(prepared);
									}
									// Visibility is left to onCompleted, which either navigates
									// away or reveals the list.
									mRecyclerViewAdapter.notifyDataSetChanged();
								}
							} else {
								MaBaasApiUtil.checkApiFailure(result, PickUpBenefitsListActivity.this, null);
							}
						}
					},
					error -> {
						LogUtil.d("handleError");
						// The error function also clears the progress overlay before passing the
						// error on.
						findViewById(R.id.progress_frame).setVisibility(View.GONE);
						findViewById(R.id.recycler).setVisibility(View.VISIBLE);
						return error;
					});

		}
	}

	@Override
	protected void onStop() {
		// Both subscriptions are released because either path may have run; onResume starts a
		// fresh request when the screen returns.
		super.onStop();
		// 購読を解除する
		if (mPickUpAppBenefitsSubscription != null) {
			mPickUpAppBenefitsSubscription.unsubscribe();
		}
		if (mPickUpShopBenefitsSubscription != null) {
			mPickUpShopBenefitsSubscription.unsubscribe();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key in a non-landscape orientation is intercepted; everything else goes to
		// the default handling.
		if ( KeyEvent.KEYCODE_BACK == keyCode
			&& ( Configuration.ORIENTATION_LANDSCAPE != getResources().getConfiguration().orientation ) ) {
			MAApplication application = (MAApplication) getApplication();
			// A logged-in user goes to the top screen with the stack cleared, then the key still
			// reaches the default handling at the end.
			if ( mIsLoggedIn ) {
				new Logic(this).transTopAndClearStack(new HashMap<String, String>());
			} else {
				boolean isEndActivity = false;
				// Fewer than two running activities, as counted by the application, or an
				// OneIdCheckActivity behind this one, means there is no suitable screen to return
				// to.
				if ( application.getNumberOfRunningActivity() < 2) {
					isEndActivity = true;
				} else  {
					if ( application.getBackActivityForContentsScheme() instanceof OneIdCheckActivity ) {
						isEndActivity = true;
					}
				}
				if ( isEndActivity ) {
					branchNextActivity();
					// Returning false skips the default back handling, so branchNextActivity alone
					// decides where to go.
					return false;
				}
			}
		}
		// Also reached when this is not the last screen, so the default handling runs and the
		// usual back behavior applies.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void enableToolbarUpButton(boolean isEnable) {
		// A layout without this toolbar makes the method do nothing.
		final Toolbar toolbar = findViewById(R.id.tool_bar);
		if (toolbar == null) {
			return;
		}
		if (isEnable == true) {
			toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
			// Mirrors the back-key routing but ignores orientation and calls finish itself when
			// another screen can be returned to.
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ( mIsLoggedIn ) {
						new Logic(PickUpBenefitsListActivity.this).transTopAndClearStack(new HashMap<String, String>());
						return;
					}
					boolean isEndActivity = false;
					if ( ((MAApplication)getApplication()).getNumberOfRunningActivity() < 2) {
						isEndActivity = true;
					} else  {
						if (((MAApplication)getApplication()).getBackActivityForContentsScheme() instanceof OneIdCheckActivity ) {
							isEndActivity = true;
						}
					}
					if ( isEndActivity ) {
						branchNextActivity();
					} else {
						finish();
					}
				}
			});
		} else {
			toolbar.setNavigationIcon(null);
		}
	}


	// Auth0の認証情報に応じて遷移先を振り分ける
	private void branchNextActivity() {
		// The result arrives in a callback, so navigation happens after this method returns. Only
		// a verified email, a completed signup and at least one card lead to the top screen. For
		// example, verified, completed and 0 cards goes to the no-login route. The other two
		// branches and onFailure all use that same no-login transition.
		Auth0Util.getCredentials(PickUpBenefitsListActivity.this, new ExBaseCallback() {
			@Override
			public void onSuccess(Credentials credentials) {
				final Auth0Util auth0Util = new Auth0Util(PickUpBenefitsListActivity.this);
				final boolean isEmailVerified = auth0Util.getEmailVerifiedFromIdToken(credentials);
				final boolean isSignupCompleted = auth0Util.getIsSignupCompletedFromIdToken(credentials);
				final int opCardNum = auth0Util.getOpCardsFromIdToken(credentials);
				if ( isEmailVerified && isSignupCompleted && (opCardNum > 0) ) {
					new Logic(PickUpBenefitsListActivity.this).transTopAndClearStack(new HashMap<String, String>());
				} else
					if ( isEmailVerified && !isSignupCompleted && (opCardNum == 0) ) {
						new Logic(PickUpBenefitsListActivity.this).transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<String, String>());

					} else {
						new Logic(PickUpBenefitsListActivity.this).transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<String, String>());
					}
			}
			@Override
			public void onFailure(String titleMessageId) {
				new Logic(PickUpBenefitsListActivity.this).transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<String, String>());
			}
		});
	}

}
