/*
 * Shows a keyword search screen for merchants, with a header holding an edit box and a button
 * above a pull-to-refresh list. The button and a pull-down set currentState to REFRESH, and
 * load-more sets it to LoadMore, before calling sendSearchRequest, which starts a MerchantsTask
 * for the page getCurrentPage picks. The task's success JSON goes to notifyMerchants, which
 * rebuilds showMerchants and allMerchants according to the state and refreshes the adapter. Both
 * success and failure end in afterOperationList, which closes the list's refresh header or footer
 * and sets the title. setAndStart must run before any search, because it creates the edit box and
 * adapter those methods use.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyEditText;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MMSearchBoothModule extends SpotliveModule {
	/**
	 * The list is created here, ahead of setAndStart, which adds it to currentLayout and wires its
	 * listeners; clearChildMemery later drops it.
	 */
	public MMSearchBoothModule(Context context) {
		super(context);
		listView = new RefreshListView(context);
	}

	/**
	 * Decides what the next request and its reply do: REFRESH asks for firstPage and replaces the
	 * rows, and LoadMore asks for nextPage and appends. The reply is handled by whatever value
	 * this holds when it arrives, so it must be set just before each sendSearchRequest.
	 */
	int currentState = REFRESH;

	private static final int REFRESH = 1;
	private static final int LoadMore = 2;

	/**
	 * nextPage is the page a load-more asks for. A refresh reply sets it to 2, and each load-more
	 * that brings rows moves it up by one.
	 */
	private int firstPage = 1;
	private int nextPage = firstPage;

	/**
	 * Sizes handed to the merchant adapter are a quarter and an eightieth of the screen width,
	 * e.g. 270 and 13 on a screen 1080 pixels wide.
	 */
	int iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
	int layoutPad = SpotliveTabBarRootActivity.getScreenWidth() / 80;

	/**
	 * showMerchants is the list the adapter draws, and allMerchants gathers every page since the
	 * last refresh. Clearing the text or a failed task empties only showMerchants, so allMerchants
	 * can hold rows that are not on screen.
	 */
	List showMerchants = new ArrayList();
	List allMerchants = new ArrayList();

	MMMerchantAdapter merchantAdapter;

	private RelativeLayout searchHeaderView, searchLayout;
	private AyEditText search_editText;
	AyButton searchBtn;

	/**
	 * Closes the indicator the current state opened, then resets the title. It is skipped entirely
	 * once clearChildMemery has set listView to null.
	 */
	final void afterOperationList() {
		if (listView != null) {
			switch (currentState) {
			case REFRESH:
				listView.onRefreshComplete();
				break;
			case LoadMore:
				listView.hideFooterView();
				break;
			}
			checkData();
		}
	}

	/**
	 * The title depends only on showMerchants, so a load-more that returns an empty page keeps the
	 * search title while earlier rows remain.
	 */
	private void checkData() {
		if (showMerchants.size() == 0) {
			setTitle("无搜索结果");
		} else {
			setTitle("搜索");
		}
	}

	/**
	 * Returns firstPage for REFRESH, nextPage for LoadMore, and 0 for any other state value.
	 */
	private int getCurrentPage() {
		int page = 0;
		switch (currentState) {
		case REFRESH:
			page = firstPage;
			break;
		case LoadMore:
			page = nextPage;
			break;
		}
		return page;
	}

	/**
	 * Builds a task for the current page and routes its callbacks. onStart shows the searching
	 * title, onSuccess passes the JSON to notifyMerchants, and onFailed empties the shown rows in
	 * either state, leaving allMerchants as it is, then closes the list indicator.
	 */
	private void getMerchantsByKeyWords(boolean hideDialog, String name) {
		MerchantsTask myTask = new MerchantsTask(
				"" + transaction.getTransactionId(),
				4, name, getCurrentPage(), context);
		myTask.hideDialog(hideDialog);
		myTask.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {

			@Override
			public void onSuccess(String json) {
				notifyMerchants(json);
			}

			@Override
			public void onStart() {
				setTitle("搜索中...");
			}

			@Override
			public void onFailed() {
				showMerchants.clear();
				merchantAdapter.setItems(showMerchants);
				merchantAdapter.notifyDataSetChanged();
				afterOperationList();
			}
		});
		myTask.executeFirst(taskTag);
	}

	/**
	 * Gives the drawable square bounds whose side is getRightSize applied to 9/20 of title_height,
	 * e.g. 45 before scaling for a title_height of 100. setCompoundDrawables draws using bounds
	 * that are already set.
	 */
	private Drawable initDrawable(Context mContext, int drawableId) {
		int iconWH = (int) MousekeTools.getRightSize(
				DalratorConfSetting.title_height * 9 / 20,
				0, 0);
		Drawable iconDrawable = mContext.getResources().getDrawable(drawableId);
		iconDrawable.setBounds(0, 0, iconWH, iconWH);
		return iconDrawable;
	}

	/**
	 * Reads the rows from the reply's options field and passes an empty string when that field is
	 * absent. Example: a refresh bringing 10 rows fills both lists with those 10 and sets nextPage
	 * to 2. A following load-more bringing 5 makes allMerchants 15, sets nextPage to 3 and copies
	 * all 15 into showMerchants. A load-more bringing 0 changes neither nextPage nor the shown
	 * rows.
	 */
	final void notifyMerchants(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String dataStr = "";
			if (jsonObject.has("options")) {
				dataStr = jsonObject.getString("options");
			}
			List listTemp = Merchants.getMerchants(dataStr);
			switch (currentState) {
			case REFRESH:
				allMerchants.clear();
				showMerchants.clear();
				for (int i = 0; i < listTemp.size(); i++) {
					Merchants merchants = (Merchants) listTemp.get(i);
					showMerchants.add(merchants);

					allMerchants.add(merchants);
				}
				nextPage = firstPage + 1;
				break;
			case LoadMore:
				for (int i = 0; i < listTemp.size(); i++) {
					Merchants merchants = (Merchants) listTemp.get(i);
					allMerchants.add(merchants);
				}
				if (listTemp.size() > 0) {
					nextPage++;
					showMerchants.clear();
					for (int i = 0; i < allMerchants.size(); i++) {
						Merchants merchants = (Merchants) allMerchants.get(i);
						showMerchants.add(merchants);
					}
				}
				break;
			}
			merchantAdapter.setItems(showMerchants);
			merchantAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// Unparseable JSON empties the rows only on a refresh, so a failed load-more keeps
			// what is shown. afterOperationList still runs after either path.
			e.printStackTrace();
			switch (currentState) {
			case REFRESH:
				showMerchants.clear();
				merchantAdapter.setItems(showMerchants);
				merchantAdapter.notifyDataSetChanged();
				break;
			}
		}
		afterOperationList();
	}

	private String lastKeyWords;

	/**
	 * Does nothing when the edit box is empty. The early return on text matching lastKeyWords
	 * applies only when forceRefresh is true.
	 */
	final void sendSearchRequest(boolean forceRefresh, boolean hideDialog) {
		String keyWords = search_editText.getText().toString();
		if (keyWords.equals("")) {
			return;
		}
		if (lastKeyWords != null) {
			if (lastKeyWords.equals(keyWords) && forceRefresh) {
				return;
			}
		}
		// A refresh clears the list (a load-more keeps the rows it adds to), and lastKeyWords is
		// recorded before the request, so a request that fails still counts as the last search.
		if (currentState == REFRESH) {
			showMerchants.clear();
			merchantAdapter.setItems(showMerchants);
			merchantAdapter.notifyDataSetChanged();
		}
		lastKeyWords = keyWords;
		getMerchantsByKeyWords(hideDialog, keyWords);
	}

	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		allViewsInLayout.add(search_editText);
		allViewsInLayout.add(searchHeaderView);
		if (listView != null) {
			listView = null;
		}
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void setAndStart(AyTransaction _transaction) {
		transaction = _transaction;
		setTitle(getResources().getString(ResourceIds.get("R.string.mySearch")));
		searchHeaderView = (RelativeLayout) View
				.inflate(context, ResourceIds.get("R.layout.search_header_view"),
						null);
		searchLayout = (RelativeLayout) findViewById(searchHeaderView,
				ResourceIds.get("R.id.search_layout"));
		// The header is three quarters of title_height tall, e.g. 75 for a title_height of 100.
		FrameLayout.LayoutParams params_other = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				DalratorConfSetting.title_height * 3 / 4);
		currentLayout.addView(searchHeaderView, params_other);
		currentLayout.addView(listView, params);
		listView.setSelector(ResourceIds.get("R.color.transparent"));
		search_editText = (AyEditText) searchHeaderView
				.findViewById(ResourceIds.get("R.id.search_edit_header_view"));
		search_editText.setEnabled(true);
		search_editText
				.setCompoundDrawables(
						initDrawable(context,
								ResourceIds.get("R.drawable.search_icon_gray")),
						null, null, null);
		searchBtn = (AyButton) findViewById(searchHeaderView,
				ResourceIds.get("R.id.search_btn"));
		searchLayout
				.setBackgroundResource(ResourceIds
						.get("R.drawable.bg_white_bian_gray_pad_2dp"));
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setText("搜索");
		int color = Color.rgb(61, 129, 220);
		int clickColor = Color.GRAY;
		int textColor = ThemeColors.white;
		searchBtn.setSpecialBtnByTitleLayoutColor(context, color, clickColor,
				textColor);

		// Padding is 8 dp on the sides and 2 dp at top and bottom, converted to pixels for the
		// screen's density.
		int horizontalPad = DensityUtil.dip2px(context, 8f);
		int verticalPad = DensityUtil.dip2px(context, 2f);
		searchBtn.setPadding(horizontalPad, verticalPad, horizontalPad,
				verticalPad);
		// A tap always starts again from the first page, so it sets REFRESH before sending and
		// passes true for hideDialog.
		searchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentState = REFRESH;
				sendSearchRequest(false, true);
			}
		});
		// The adapter is bound to showMerchants, the same list object that later setItems calls
		// pass.
		merchantAdapter = new MMMerchantAdapter(context, iconWidth, layoutPad);
		merchantAdapter.setItems(showMerchants);
		listView.setAdapter(merchantAdapter);

		// Side padding is a thirtieth of the screen width, e.g. 36 for 1080 pixels.
		int wPading = SpotliveTabBarRootActivity.getScreenWidth() / 30;;
		search_editText.setPadding(wPading, 0, wPading, 0);
		// Emptying the box clears the shown rows at once without sending a request. Typed text
		// starts nothing until a tap, pull or load-more.
		search_editText.setAyEditTextChangeListener(new AyEditTextChangeListener() {
			@Override
			public void afterTextChanged(String str) {
				boolean needClear = false;
				if (str.length() == 0) {
					needClear = true;
				}
				if (needClear) {
					showMerchants.clear();
					merchantAdapter.setItems(showMerchants);
					merchantAdapter.notifyDataSetChanged();
				}
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list's first row is the refresh header
				int realPosition = position - 1;
				// Positions at or beyond the number of shown rows are ignored.
				if (showMerchants.size() <= realPosition) {
					return;
				}
				Merchants merchants = (Merchants) showMerchants
						.get(realPosition);
				// The new transaction carries taskTag only when the module's transaction asks for
				// a tag change, and -1 otherwise. From here on, the local name shadows the field.
				int tag = transaction.isNeedChangeTag() ? taskTag : -1;
				AyTransaction transaction = new AyTransaction(-1, tag);
				MerchantsTask.handleMerchantsClick(context, transaction,
						merchants);
			}
		});

		listView.setOnFlingListener(new RefreshListView.OnFlingListener() {

			@Override
			public void OnFlingLeft() {
			}

			// A right fling hides the soft keyboard, and a left fling does nothing.
			@Override
			public void OnFlingRight() {
				MousekeTools.hideInputManage(listView);
			}
		});
		listView.setOnRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh() {
				currentState = REFRESH;
				// Refresh and load-more pass forceRefresh false, so both send even while the text
				// equals lastKeyWords.
				sendSearchRequest(false, false);
			}
		});
		listView.setOnLoadMoreListener(new LoadMoreLinstener() {
			@Override
			public void onLoadMore() {
				// Load-more asks for nextPage and keeps the rows already shown while its request
				// runs.
				currentState = LoadMore;
				sendSearchRequest(false, true);
			}
		});

		listView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				MousekeTools.hideInputManage(search_editText);
				return true;
			}
		});
	}
}
