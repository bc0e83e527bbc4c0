/*
 * Runs a keyword search for merchant products, with an edit box and button above a pull-to-refresh
 * list whose rows start an order when tapped. Each trigger sets currentState (REFRESH for the
 * button and pull-down, LoadMore for load-more) and then calls sendSearchRequest. That method
 * starts a MerchantsTask for the page chosen by getCurrentPage. A successful reply goes through
 * notifyMerchants, which merges or replaces showProductList and allProductList by state. Success
 * and failure both finish in afterOperationList, which closes the list indicator and sets the
 * title from whether any rows are shown. setAndStart has to run first, since it creates the edit
 * box and productAdapter.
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
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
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

public class MMSearchProductModule extends SpotliveModule {
	
	/**
	 * Creates the list early so that setAndStart can add it to currentLayout. clearChildMemery
	 * sets it back to null.
	 */
	public MMSearchProductModule(Context context) {
		super(context);
		listView = new RefreshListView(context);
	}

	/**
	 * Read both when a request is built and when its reply is handled. REFRESH means page
	 * firstPage and replace the rows, and LoadMore means page nextPage and append.
	 */
	int currentState = REFRESH;
	
	private static final int REFRESH = 1;
	private static final int LoadMore = 2;

	/**
	 * After a refresh reply nextPage becomes 2, and it rises by one for each load-more that
	 * returns at least one product.
	 */
	private int firstPage = 1;
	private int nextPage = firstPage;
	
	/**
	 * Adapter sizes of a quarter and an eightieth of the screen width, e.g. 270 and 13 at 1080
	 * pixels. The product adapter below is built without them.
	 */
	int iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;;
	int layoutPad = SpotliveTabBarRootActivity.getScreenWidth() / 80;
	
	/**
	 * showProductList feeds the adapter, and allProductList keeps every page since the last
	 * refresh. Failures and an emptied edit box clear only showProductList.
	 */
	List showProductList = new ArrayList();
	List allProductList = new ArrayList();

	MMMerchantsProductAdapter productAdapter;

	private RelativeLayout searchHeaderView, searchLayout;
	private AyEditText search_editText;
	AyButton searchBtn;
	
	/**
	 * Ends the pull-to-refresh for REFRESH or hides the footer for LoadMore, then updates the
	 * title. It does nothing after clearChildMemery has nulled listView.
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
	 * Only the shown list decides the title, so it reads as having no results whenever
	 * showProductList is empty, even if allProductList is not.
	 */
	private void checkData() {
		if (showProductList.size() == 0) {
			setTitle("无搜索结果");
		} else {
			setTitle("搜索");
		}
	}
	/**
	 * Maps REFRESH to firstPage and LoadMore to nextPage. Any other state yields page 0.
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
	 * The task gets taskTag through setTag before executeFirst(). A failure clears the shown
	 * products in either state, keeps allProductList, and still closes the list indicator.
	 */
	private void getMerchantsByKeyWords(boolean hideDialog, String name) {
		MerchantsTask merchantsTask = new MerchantsTask(
				"" + transaction.getTransactionId(),
				7, name, getCurrentPage(), context);
		merchantsTask.setTag(taskTag);
		merchantsTask.hideDialog(hideDialog);
		merchantsTask.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
			@Override
			public void onSuccess(String json) {
				notifyMerchants(json);
			}

			@Override
			public void onFailed() {
				showProductList.clear();
				productAdapter.setMdatas(showProductList);
				productAdapter.notifyDataSetChanged();
				afterOperationList();
			}

			@Override
			public void onStart() {
				setTitle("搜索中...");
			}
		});
		merchantsTask.executeFirst();
	}

	/**
	 * The icon is square, with a side of getRightSize applied to 9/20 of title_height (45 for a
	 * title_height of 100, before that call). Bounds must be set for setCompoundDrawables to draw
	 * it.
	 */
	private Drawable initDrawable(Context mContext, int drawableId) {
		int iconWH = (int) MousekeTools.getRightSize(DalratorConfSetting.title_height * 9 / 20,
				0, 0);
		Drawable iconDrawable = mContext.getResources().getDrawable(
				drawableId);
		iconDrawable.setBounds(0, 0, iconWH, iconWH);
		return iconDrawable;
	}

	/**
	 * An absent options field yields an empty string for the product parser. Trace: a refresh
	 * returning 8 products puts 8 in each list and sets nextPage to 2. A load-more returning 4
	 * then grows allProductList to 12, sets nextPage to 3 and rebuilds showProductList with all
	 * 12. A load-more returning none leaves both nextPage and the shown list unchanged.
	 */
	final void notifyMerchants(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String dataStr = "";
			if (jsonObject.has("options")) {
				dataStr = jsonObject.getString("options");
			}
			List listTemp = MerchantsProduct.getMerchantsProductsFromStr(dataStr);
			switch (currentState) {
			case REFRESH:
				allProductList.clear();
				showProductList.clear();
				for (int i = 0; i < listTemp.size(); i++) {
					MerchantsProduct merchantsProduct = (MerchantsProduct) listTemp
							.get(i);
					showProductList.add(merchantsProduct);
					allProductList.add(merchantsProduct);
				}
				nextPage = firstPage + 1;
				break;
			case LoadMore:
				for (int i = 0; i < listTemp.size(); i++) {
					MerchantsProduct merchantsProduct = (MerchantsProduct) listTemp
							.get(i);
					allProductList.add(merchantsProduct);
				}
				if (listTemp.size() > 0) {
					nextPage++;
					showProductList.clear();
					for (int i = 0; i < allProductList.size(); i++) {
						MerchantsProduct merchantsProduct = (MerchantsProduct) allProductList
								.get(i);
						showProductList.add(merchantsProduct);
					}
				}
				break;
			}
			productAdapter.setMdatas(showProductList);
			productAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// On a JSON error only a refresh clears the shown products, and a load-more keeps
			// them. Either way, afterOperationList follows.
			e.printStackTrace();
			switch (currentState) {
			case REFRESH:
				showProductList.clear();
				productAdapter.setMdatas(showProductList);
				productAdapter.notifyDataSetChanged();
				break;
			}
		}
		afterOperationList();
	}
	private String lastKeyWords;

	/**
	 * Returns without a request for empty text, or when forceRefresh is true and the text matches
	 * lastKeyWords.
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
		// A refresh clears the list (a load-more keeps the rows it adds to), and lastKeyWords is set
		// before the request, so a failed request still counts as the last search.
		if (currentState == REFRESH) {
			showProductList.clear();
			productAdapter.setMdatas(showProductList);
			productAdapter.notifyDataSetChanged();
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
		searchHeaderView = (RelativeLayout) View.inflate(context,
				ResourceIds.get("R.layout.search_header_view"), null);
		searchLayout = (RelativeLayout) findViewById(searchHeaderView,
				ResourceIds.get("R.id.search_layout"));
		// The header height is three quarters of title_height, e.g. 75 when title_height is 100.
		FrameLayout.LayoutParams params_other = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				DalratorConfSetting.title_height * 3 / 4);
		currentLayout.addView(searchHeaderView, params_other);
		currentLayout.addView(listView, params);
		listView.setSelector(ResourceIds.get("R.color.transparent"));
		search_editText = (AyEditText) searchHeaderView
				.findViewById(ResourceIds.get("R.id.search_edit_header_view"));
		search_editText.setEnabled(true);
		search_editText.setCompoundDrawables(initDrawable(context,
				ResourceIds.get("R.drawable.search_icon_gray")), null, null,
				null);
		searchBtn = (AyButton) findViewById(searchHeaderView,
				ResourceIds.get("R.id.search_btn"));
		searchLayout.setBackgroundResource(ResourceIds.get("R.drawable.bg_white_bian_gray_pad_2dp"));
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setText("搜索");
		int color = Color.rgb(61, 129, 220);
		int clickColor = Color.GRAY;
		int textColor = ThemeColors.white;
		searchBtn.setSpecialBtnByTitleLayoutColor(context, color, clickColor,
				textColor);
		
		// The button gets 8 dp side padding and 2 dp top and bottom padding, turned into pixels
		// for the current density.
		int horizontalPad = DensityUtil.dip2px(context, 8f);
		int verticalPad = DensityUtil.dip2px(context, 2f);
		searchBtn.setPadding(horizontalPad, verticalPad, horizontalPad, verticalPad);
		// A tap resets to REFRESH so the search starts from the first page, and it passes true for
		// hideDialog.
		searchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentState = REFRESH;
				sendSearchRequest(false, true);
			}
		});
		// No list is given to the adapter here. Its first setMdatas call comes with the first
		// clear or reply.
		productAdapter = new MMMerchantsProductAdapter(context);
		listView.setAdapter(productAdapter);
		
		// Edit-box side padding is a thirtieth of the screen width, e.g. 36 at 1080 pixels.
		int wPading = SpotliveTabBarRootActivity.getScreenWidth() / 30;;
		search_editText.setPadding(wPading, 0, wPading, 0);
		// An emptied box clears the shown products immediately, with no request. Non-empty text
		// sends nothing by itself.
		search_editText
				.setAyEditTextChangeListener(new AyEditTextChangeListener() {
					@Override
					public void afterTextChanged(String str) {
						boolean needClear = false;
						if (str.length() == 0) {
							needClear = true;
						}
						if (needClear) {
							showProductList.clear();
							productAdapter.setMdatas(showProductList);
							productAdapter.notifyDataSetChanged();
						}
					}
				});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list's first row is the refresh header
				int realPosition = position - 1;
				// Ignores positions at or past the end of the shown products.
				if (showProductList.size() <= realPosition) {
					return;
				}
				MerchantsProduct product = (MerchantsProduct) showProductList
						.get(realPosition);
				// The order's transaction uses taskTag if the module's transaction needs a tag
				// change, and -1 otherwise. The local variable shadows the field.
				int tag = transaction.isNeedChangeTag() ? taskTag : -1;
				AyTransaction transaction = new AyTransaction(-1, tag);
				// Tapping a product starts an order for it through MM_Order.createOrder instead of
				// opening a merchant.
				MM_Order.createOrder(context, product, transaction);
			}
		});
		listView.setOnFlingListener(new RefreshListView.OnFlingListener() {

			@Override
			public void OnFlingLeft() {
			}

			// Flinging right hides the keyboard, and flinging left is ignored.
			@Override
			public void OnFlingRight() {
				MousekeTools.hideInputManage(listView);
			}
		});
		listView.setOnRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh() {
				currentState = REFRESH;
				// With forceRefresh false, it is sent even while the text is unchanged since the
				// last search.
				sendSearchRequest(false, false);
			}
		});
		listView.setOnLoadMoreListener(new LoadMoreLinstener() {
			@Override
			public void onLoadMore() {
				// Load-more requests nextPage and leaves the current products on screen until the
				// reply merges in.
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
