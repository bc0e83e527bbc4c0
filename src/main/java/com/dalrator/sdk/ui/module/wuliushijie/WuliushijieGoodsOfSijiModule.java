/*
 * Shows a paged, pull-to-refresh list of bid goods that it fetches from the CR_bid_products
 * endpoint, with the page number passed in the query string. setAndStart sets the title, builds
 * the list and adapter, then requests the first page. The refresh and load-more listeners set
 * currentState before calling getSijiGoods, and the response handlers read that same state to
 * choose between replacing and appending rows and to know which list indicator to stop. Tapping a
 * row stores its product and bid in static fields of WuliushijieBidding and then opens the bidding
 * module.
 */
package com.dalrator.sdk.ui.module.wuliushijie;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.UiModuleIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.AddressAdapter;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderStep1Module;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieSijiGoods;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyListView;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.TextView_Login;

import java.util.ArrayList;
import java.util.List;

public class WuliushijieGoodsOfSijiModule extends SpotliveModule {

	/**
	 * The list view is created here, not in initMainLayout, so that afterOperationList can reach
	 * it. The divider is gray with alpha 25 out of 255, which makes it faint.
	 */
	public WuliushijieGoodsOfSijiModule(Context context) {
		super(context);
		listView = new RefreshListView(context);
		int dividerHeight = (int) MousekeTools.getRightSize(16, 0, 0);
		Drawable drawable = new ColorDrawable(Color.GRAY);
		drawable.setAlpha(25);
		listView.setDivider(drawable);
		listView.setDividerHeight(dividerHeight);
		showProducts = new ArrayList<MerchantsProduct>();
		allProducts = new ArrayList<MerchantsProduct>();
	}

	/**
	 * currentState starts as REFRESH, so the first request from setAndStart asks for firstPage.
	 */
	private static final int REFRESH = 1;
	private static final int LoadMore = 2;
	int currentState = REFRESH;

	/**
	 * Maps the current state to a page: REFRESH gives firstPage and LoadMore gives nextPage. For
	 * example, after a refresh sets nextPage to 2, a load-more requests page=2, and if that page
	 * has rows nextPage becomes 3.
	 */
	private int getCurrentPage() {
		int currentPage = 0;
		switch (currentState) {
		case REFRESH:
			currentPage = firstPage;
			break;
		case LoadMore:
			currentPage = nextPage;
			break;
		}
		return currentPage;
	}

	private int firstPage = 1;
	/**
	 * Field initializers run in textual order, so firstPage is already 1 here and nextPage starts
	 * at 1.
	 */
	private int nextPage = firstPage;
	boolean canLoadMore = false;

	@Override
	public void updateList() {
		super.updateList();
	}

	/**
	 * Both lists are created as ArrayList<MerchantsProduct> but actually hold
	 * WuliushijieSijiGoods. The casts in notifySuccessResult and getView depend on this.
	 * allProducts accumulates every page, and showProducts is the list bound to the adapter.
	 */
	List showProducts;
	private List allProducts;

	@Override
	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction;
		Item item = MousekeTools.getItemFromItemId(
				transaction.getTransactionId(), transaction.getParentId());
		// If no item matches the transaction, a fixed fallback title is used.
		if (item == null) {
			setTitle("司机竞标商品列表");
		} else {
			setTitle(item.getTitle());
		}
		// initMainLayout must run before the first request, because the response handlers use
		// explorerGoodsAdapter, which it creates.
		initMainLayout();
		// The initial load passes false to hideDialog, while pull-to-refresh and load-more pass
		// true.
		getSijiGoods(false);
	}

	final void getSijiGoods(boolean hideStopDialog) {
		Task_Body_JsonEntity getGoodsOfSijiTask = new Task_Body_JsonEntity(
				context);
		// The page comes from getCurrentPage, so callers must set currentState before calling this
		// method.
		getGoodsOfSijiTask.setRequestUrl(DalratorConfSetting.CR_bid_products
				+ "?page=" + getCurrentPage(), null);
		getGoodsOfSijiTask.hideDialog(hideStopDialog);
		getGoodsOfSijiTask.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String result) {
				notifySuccessResult(result);
			}

			@Override
			public void onFailed(String result) {
				notifyFailedResult();
			}
		});
		getGoodsOfSijiTask.executeFirst(taskTag);
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
	}

	/**
	 * Any failure, including a failed load-more, empties the displayed rows and shows the no-data
	 * view. allProducts is kept, so a later load-more that returns rows shows all the
	 * accumulated rows again.
	 */
	final void notifyFailedResult() {
		showProducts.clear();

		explorerGoodsAdapter.setMdatas(showProducts);
		explorerGoodsAdapter.notifyDatas();

		whenNoData();

		afterOperationList();
	}

	/**
	 * A refresh replaces both lists and resets nextPage to 2. A load-more appends to
	 * allProducts and then rebuilds showProducts from it. An empty page leaves both nextPage
	 * and showProducts unchanged, so the next load-more asks for the same page again.
	 */
	final void notifySuccessResult(String result) {
		List<WuliushijieSijiGoods> goods = WuliushijieSijiGoods
				.getWuliushijieSijiGoodsList(result);
		switch (currentState) {
		case REFRESH:
			allProducts.clear();
			showProducts.clear();
			for (WuliushijieSijiGoods item : goods) {
				showProducts.add(item);
				allProducts.add(item);
			}
			// A refresh always resets paging: the next load-more asks for page 2, whatever page
			// the refresh fetched.
			nextPage = firstPage + 1;
			break;
		case LoadMore:
			for (WuliushijieSijiGoods item : goods) {
				allProducts.add(item);
			}

			// Items are appended to allProducts even when the page is empty, but the row count
			// stays the same because the loop adds nothing. For example, with 20 rows held and a
			// page of 10, showProducts is rebuilt to 30 rows and nextPage goes up by one.
			if (goods.size() > 0) {
				nextPage++;
				showProducts.clear();
				for (WuliushijieSijiGoods item : (List<WuliushijieSijiGoods>) allProducts) {
					showProducts.add(item);
				}
			}
			break;
		}
		// After a refresh that returns nothing, the no-data view is shown. A load-more can also
		// land here if an earlier failure cleared showProducts and the new page is empty.
		if (showProducts.size() == 0) {
			whenNoData();
		} else {
			hideNodataLayout();
		}
		// The same list object is bound each time; notifyDatas is what makes the list redraw.
		explorerGoodsAdapter.setMdatas(showProducts);
		explorerGoodsAdapter.notifyDatas();

		afterOperationList();
	}

	private void whenNoData() {
		showNodataLayout();
		setNodataDesc("暂无竞价");
	}

	/**
	 * Ends the indicator that matches the operation: the refresh header for REFRESH and the footer
	 * for LoadMore.
	 */
	private void afterOperationList() {
		if (null != listView) {
			switch (currentState) {
			case REFRESH:
				listView.onRefreshComplete();
				break;
			case LoadMore:
				listView.hideFooterView();
				break;
			}
		}
	}

	private ExplorerGoodsAdapter explorerGoodsAdapter;

	private void initMainLayout() {
		// currentLayout and params come from SpotliveModule.
		currentLayout.addView(listView, params);
		explorerGoodsAdapter = new ExplorerGoodsAdapter();
		explorerGoodsAdapter.setMdatas(showProducts);
		listView.setAdapter(explorerGoodsAdapter);
		listView.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
			public void onLoadMore() {
				// Load-more depends on the global DalratorConfSetting.canLoadMore flag. When the
				// flag is off, no request is sent and onRefreshComplete is called instead.
				if (DalratorConfSetting.canLoadMore) {
					// The state is set first so that getCurrentPage returns nextPage and
					// notifySuccessResult takes the append branch.
					currentState = LoadMore;
					getSijiGoods(true);
				} else {
					listView.onRefreshComplete();
				}
			}
		});
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentState = REFRESH;
				getSijiGoods(true);
			}
		});
	}

	/**
	 * Binds each WuliushijieSijiGoods row into the shared item layout, showing car type, use time,
	 * submit time and an address list.
	 */
	class ExplorerGoodsAdapter extends BaseAdapter {
		int iconSize = SuyunOrderStep1Module.drawableSize;
		/**
		 * The icon margin is a fifth of the icon size; for example, a size of 50 gives a margin of
		 * 10 on every side.
		 */
		int margin = iconSize / 5;
		LinearLayout.LayoutParams currentIconP;
		int iconWidth = (SpotliveTabBarRootActivity.getScreenWidth() / 4);
		int minHeight = iconWidth * 4 / 5;
		LinearLayout.LayoutParams minIconP = new LinearLayout.LayoutParams(
				iconWidth, minHeight);
		int layoutPad;
		LinearLayout.LayoutParams iconParams;

		public ExplorerGoodsAdapter() {
			minIconP.gravity = Gravity.CENTER;
			// The row padding scales with screen width; for example, a width of 1080 gives 18.
			layoutPad = SpotliveTabBarRootActivity.getScreenWidth() / 60;
			iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
			iconParams.setMargins(margin, margin, margin, margin);
		}

		@Override
		public int getCount() {
			// mDatas must be set before the adapter is attached; initMainLayout does this before
			// calling setAdapter.
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		List mDatas;

		public void setMdatas(List mData) {
			this.mDatas = mData;
		}

		class MyViewHolder {

			AyListView addressList;
			AddressAdapter addressAdapter;
			TextView_Login carType;
			TextView_Login userCarTime;
			TextView_Login commont;
			TextView_Login distance;
			TextView_Login goodsInfo;
			TextView_Login commontTitle;
			TextView_Login carTypeTitle;
			TextView_Login userCarTimeTitle;
			TextView_Login distanceTitle;
			TextView_Login goodsInfoTitle;
			TextView check;
			ImageView distanceIcon;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyViewHolder holder;
			// The row layout is inflated once, and its child views are cached in a holder kept as
			// the view's tag. A recycled row skips the lookups and only has its data rebound.
			if (convertView == null) {
				holder = new MyViewHolder();
				convertView = View.inflate(context, ResourceIds.getId("R.layout.wuliushijie_user_asset_item"), null);
				convertView.setPadding(layoutPad, layoutPad, layoutPad,
						layoutPad);
				holder.carTypeTitle = (TextView_Login) convertView
						.findViewById(ResourceIds.getId("R.id.user_asset_item_car_type_title"));
				holder.carType = (TextView_Login) convertView
						.findViewById(ResourceIds.getId("R.id.user_asset_item_car_type"));
				holder.userCarTimeTitle = (TextView_Login) convertView
						.findViewById(ResourceIds.getId("R.id.user_asset_item_usercar_time_title"));
				holder.userCarTime = (TextView_Login) convertView
						.findViewById(ResourceIds.getId("R.id.user_asset_item_usercar_time"));
				holder.commontTitle = (TextView_Login) convertView
						.findViewById(ResourceIds.getId("R.id.user_asset_item_commont_title"));
				holder.commont = (TextView_Login) convertView
						.findViewById(ResourceIds.getId("R.id.user_asset_item_commont"));
				holder.distanceTitle = (TextView_Login) convertView
						.findViewById(ResourceIds.getId("R.id.user_asset_item_distance_title"));
				holder.distance = (TextView_Login) convertView
						.findViewById(ResourceIds.getId("R.id.user_asset_item_distance"));
				holder.distanceIcon = (ImageView) convertView
						.findViewById(ResourceIds.getId("R.id.user_asset_item_distance_title_icon"));
				holder.distanceIcon.setLayoutParams(iconParams);
				holder.distanceIcon
						.setImageResource(ResourceIds.getId("R.drawable.wuliushijie_distance"));
				holder.goodsInfoTitle = (TextView_Login) convertView
						.findViewById(ResourceIds.getId("R.id.user_asset_item_goodsinfo_title"));
				holder.goodsInfo = (TextView_Login) convertView
						.findViewById(ResourceIds.getId("R.id.user_asset_item_goodsinfo"));
				holder.check = (TextView) convertView
						.findViewById(ResourceIds.getId("R.id.user_asset_item_check"));
				holder.check.setTextColor(ThemeColors.huozhuRed);
				holder.check
						.setTextSize(DalratorConfSetting.window_title_txtsize - 5);
				// The distance title, comment title and comment are hidden for every row. The
				// distance value and its icon stay visible.
				holder.distanceTitle.setVisibility(View.GONE);
				holder.commontTitle.setVisibility(View.GONE);
				holder.commont.setVisibility(View.GONE);
				holder.addressList = (AyListView) convertView
						.findViewById(ResourceIds.getId("R.id.user_asset_item_addresslist"));
				// Each row view keeps its own AddressAdapter, which is reused with a new list each
				// time the row is recycled.
				holder.addressAdapter = new AddressAdapter(
						WuliushijieGoodsOfSijiModule.this.context);
				convertView.setBackgroundResource(ResourceIds.getId("R.drawable.listview_bg_item"));
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder) convertView.getTag();
			}

			holder.check.setText("查看报价");

			// This cast depends on mDatas holding WuliushijieSijiGoods, as described on
			// showProducts.
			MerchantsProduct product = ((WuliushijieSijiGoods) mDatas
					.get(position)).productInfo;
			holder.goodsInfoTitle.setText("提交时间: ");
			holder.goodsInfo
					.setText(ShopOrder.getStrTime(product.getNewFrom()));
			// All three fields are read from the OTHERINFO attribute group of the product.
			holder.carType.setText(WuliushijieTools.getResultOfAttr(product,
					"OTHERINFO", "CARTYPE"));
			holder.userCarTime.setText(WuliushijieTools.getResultOfAttr(
					product, "OTHERINFO", "USETIME"));
			holder.distance.setText(WuliushijieTools.getResultOfAttr(product,
					"OTHERINFO", "MILEAGE"));
			holder.addressAdapter.setList(WuliushijieTools
					.getAddressListFromProduct(product));
			// Name and phone are hidden here, so the address list shows only the addresses.
			holder.addressAdapter.hideName();
			holder.addressAdapter.hidePhone();
			holder.addressList.setAdapter(holder.addressAdapter);

			// A new listener is set on every bind so that it captures this row's position. It
			// reads showProducts, the same list object the adapter is bound to.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The product and bid are passed through static fields, which must be set
					// before displayNextUi opens the bidding module.
					WuliushijieBidding.currentProduct = ((WuliushijieSijiGoods) showProducts
							.get(position)).productInfo;
					WuliushijieBidding.currentGoodsBid = ((WuliushijieSijiGoods) showProducts
							.get(position)).goodsBid;
					MousekeTools.displayNextUi(null, null, UiModuleIds.WULIUSHIJIE_BIDDING_MODULE, "", null,
							SpotLiveEngine.userInfo, context);
				}
			});

			return convertView;
		}

		/**
		 * Notifies the list even when it is empty, so emptied rows go.
		 */
		public void notifyDatas() {
			notifyDataSetChanged();
		}

	}
}
