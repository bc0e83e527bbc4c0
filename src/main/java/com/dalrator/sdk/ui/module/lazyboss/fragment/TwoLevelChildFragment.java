/*
 * Shows a paged, pull-to-refresh list of products for one second-level category id and opens a
 * product's details when one is tapped. Each row is wired to a shopping-cart listener. The
 * category id and the cart listener come from its owner, and the listener must be set before
 * onCreate, because initMainLayout hands it to the adapter. onCreateView restores the list from
 * LazyBossTwoLevelCateModule.cacheProducts, keyed by the category id, or requests page 1. Refresh
 * and load-more gestures set currentState and call getProducts, whose callbacks feed
 * notifySuccessResult or notifyFailedResult and then end the gesture. allProducts gathers the
 * loaded pages, and showProducts, the list the adapter draws, is rebuilt from it.
 */
package com.dalrator.sdk.ui.module.lazyboss.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.UiModuleIds;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.abreast.ProductFragment;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductAdapter;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductFragment;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossTwoLevelCateModule;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.task.DefaultResponseAciton;
import com.dalrator.sdk.ui.module.task.Entity;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/* 商品子项 */
public class TwoLevelChildFragment extends ProductFragment {

	/**
	 * A null layout, as passed on the first load and from the notify methods, leaves every gesture
	 * alone.
	 */
	final void afterOperationList(PullToRefreshLayout refreshLayout) {
		if (null != refreshLayout) {
			switch (currentState) {
			case REFRESH:
				refreshLayout.refreshFinish(0);
				break;
			case LoadMore:
				refreshLayout.loadmoreFinish(0);
				break;
			}
		}
	}

	/**
	 * Called after both success and failure, so an empty result always shows the OK-only message.
	 */
	private void checkForums() {
		if (null == showProducts || showProducts.size() <= 0) {
			AyDialog.showSimpleMsgOnlyOk(getActivity(), "\u6682\u65e0\u6570\u636e");

		}
	}

	/**
	 * REFRESH maps to firstPage and LoadMore to nextPage; any other state yields 0.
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

	final void getProducts(boolean hideDialog,
			final PullToRefreshLayout refreshLayout) {
		Task_Body_JsonEntity taskEntity = new Task_Body_JsonEntity(getActivity());

		// For example, cateId "12" gives "categoryIds=[12]". No page size is sent here, while
		// onCreateView assumes 20 products per page.
		String cateStr = "categoryIds=[" + cateId + "]";

		JSONObject reqDataObject = TaskJsonBody
				.json_GetProductWithCategoryIds(cateStr, getCurrentPage());
		taskEntity.hideDialog(hideDialog);
		taskEntity.setRequestUrl(DalratorConfSetting.serverUrl_isupdate,
				reqDataObject);
		// Each callback runs the base handler, then updates the lists, then finishes the gesture
		// on the layout this call was given.
		taskEntity.setResponseListener(new DefaultResponseAciton() {
			@Override
			public void onFail(Entity entity) {
				onFailResult(entity);
				notifyFailedResult();
				afterOperationList(refreshLayout);
			}

			@Override
			public void onFail(Entity entity, String message) {
				onFailResult(entity, message);
				notifyFailedResult();
				afterOperationList(refreshLayout);
			}

			@Override
			public void onSuccess(Entity entity, String sucessResult) {
				onSucessResult(entity, sucessResult);
				notifySuccessResult(sucessResult);
				afterOperationList(refreshLayout);
			}
		});
		taskEntity.execute();
	}

	private PullToRefreshLayout refreshLayout;
	List showProducts;
	private List allProducts;
	private LazyBossProductAdapter productAdapter;
	/**
	 * Starts as REFRESH, so the first request asks for page 1 and replaces both lists.
	 */
	int currentState = REFRESH;
	private static final int REFRESH = 1;
	private static final int LoadMore = 2;
	private int firstPage = 1;
	private int nextPage = firstPage;

	/**
	 * Runs in onCreate, so the cart listener must already be set for the adapter to receive it.
	 */
	private void initMainLayout() {
		refreshLayout = (PullToRefreshLayout) View.inflate(getActivity(),
				ResourceIds.getId("R.layout.personal_space"), null);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				currentState = LoadMore;
				getProducts(true, pullToRefreshLayout);
			}

			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				currentState = REFRESH;
				getProducts(true, pullToRefreshLayout);
			}
		});
		PullableListView listView = (PullableListView) refreshLayout
				.findViewById(ResourceIds.getId("R.id.personal_space_listview"));
		listView.setDividerHeight(1);
		productAdapter = new LazyBossProductAdapter(getActivity());
		// Rows show product details and an editable quantity, and cart changes go to
		// shoppingCatListener.
		productAdapter.showProductDetailsAndShowEditNum();
		productAdapter.setProducts(showProducts);
		productAdapter.setShoppingCatListener(shoppingCatListener);
		listView.setAdapter(productAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// AvoidDoubleClick stops repeated taps from opening the details screen twice.
				if (AvoidDoubleClick.clickAble()) {
					// The product is passed through the static currentProduct; position indexes
					// showProducts, the list the adapter shows.
					MerchantsGoodsDetailsModule.currentProduct = (MerchantsProduct) showProducts
							.get(position);
					MousekeTools.displayNextUi(null, null,
							UiModuleIds.GOODS_DETAILS_MODULE, "", null,
							SpotLiveEngine.userInfo, getActivity());
				}
			}
		});
	}

	/** 获取失败之后的处理 */
	final void notifyFailedResult() {
		// Redraws the unchanged list, so a failed load-more keeps what is already shown.
		productAdapter.setProducts(showProducts);
		productAdapter.notifyDataSetChanged();
		afterOperationList(null);
		checkForums();
	}

	/** 获取成功返回的json之后的处理 */
	final void notifySuccessResult(String resultJson) {
		// Stays empty when "options" is missing or parsing fails, which counts as an empty page.
		List products = new ArrayList();
		try {
			JSONObject josn = new JSONObject(resultJson);
			if (josn.has("options")) {
				products = MerchantsProduct
						.getMerchantsProductsFromStr(josn.getString("options"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int repeatedIds = 0;
		switch (currentState) {
		case REFRESH:
			allProducts.clear();
			showProducts.clear();
			for (Object p : products) {
				showProducts.add(p);
				allProducts.add(p);
			}
			// Both lists now hold page 1 only, so the next load-more asks for page 2.
			nextPage = firstPage + 1;
			break;
		case LoadMore:
			// The returned products go into allProducts, the shown list is rebuilt, and
			// nextPage advanced, only when the page is non-empty and no returned id is already
			// shown.
			for (Object p : products) {
				// Every pair of equal ids adds one to repeatedIds.
				for (Object product : showProducts) {
					if (((MerchantsProduct) p).getId() == ((MerchantsProduct) product)
							.getId()) {
						repeatedIds++;
					}
				}

			}
			if (products.size() > 0 && repeatedIds == 0) {
				nextPage++;
				allProducts.addAll(products);
				showProducts.clear();
				for (Object p : allProducts) {
					showProducts.add(p);
				}
			}

			break;
		}
		// Keyed by the category id, so any later fragment for the same category starts from this
		// list.
		LazyBossTwoLevelCateModule.cacheProducts.put(cateId, showProducts);
		productAdapter.setProducts(showProducts);
		productAdapter.notifyDataSetChanged();
		afterOperationList(null);
		checkForums();
	}

	private String cateId;
	private LazyBossProductFragment.LazyBossShoppingCatListener shoppingCatListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// The owner puts the category id in under "categoryId" as a string.
		cateId = args.getString("categoryId");

		if (null == showProducts)
			showProducts = new ArrayList();
		if (null == allProducts)
			allProducts = new ArrayList();

		initMainLayout();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (LazyBossTwoLevelCateModule.cacheProducts.containsKey(cateId)) {
			showProducts = LazyBossTwoLevelCateModule.cacheProducts
					.get(cateId);
			// Load-more goes on after the cached products, which the server sent 20 a page.
			allProducts.clear();
			allProducts.addAll(showProducts);
			// For example, 45 cached products give 1 + 64 / 20 = 4, and 40 give 1 + 59 / 20 = 3.
			nextPage = firstPage + (showProducts.size() + 19) / 20;
			// The adapter is rebound because showProducts now refers to the cached list.
			productAdapter.setProducts(showProducts);
			productAdapter.notifyDataSetChanged();
			afterOperationList(null);
		} else {
			// On a cache miss page 1 is loaded with the dialog showing, and there is no gesture to
			// end.
			getProducts(false, null);
		}
		return refreshLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Must be called before the fragment's onCreate; a later call does not reach the adapter that
	 * is already built.
	 */
	public void setShoppingCatListener(
			LazyBossProductFragment.LazyBossShoppingCatListener shoppingCatListener) {
		this.shoppingCatListener = shoppingCatListener;
	}
}
