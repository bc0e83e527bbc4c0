/*
 * Shows a paged, pull-to-refresh list of booths (Merchants) for a category keyword and opens a
 * booth's details when one is tapped. The keyword may be prefixed with the last chosen city.
 * onCreate reads the arguments and builds the layout and adapter. onCreateView then either
 * restores the list from the shared cacheMerchants map, keyed by the fragment's transaction id, or
 * requests the first page. Refresh and load-more gestures set currentState and call getBooths,
 * whose callbacks route the reply into notifySuccessResult or notifyFailedResult and then end the
 * gesture through afterOperationList. showProducts is the list the adapter draws, and allProducts
 * gathers the loaded pages that showProducts is rebuilt from.
 */
package com.dalrator.sdk.ui.module.lazyboss.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossBoothDetailsModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossBoothsWithCateModule;
import com.dalrator.sdk.ui.module.miaomu.MMMerchantAdapter;
import com.dalrator.sdk.ui.module.task.DefaultResponseAciton;
import com.dalrator.sdk.ui.module.task.Entity;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/* 商家 */
public class BoothListFragment extends Fragment {
	/**
	 * Ends the pull gesture that matches currentState. A null layout, as passed on the initial
	 * load and from the notify methods, makes this do nothing.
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
	 * Runs after every result, success or failure, so an empty list always brings up the OK-only
	 * message.
	 */
	private void checkForums() {
		if (null == showProducts || showProducts.size() <= 0) {
			AyDialog.showSimpleMsgOnlyOk(getActivity(), "\u6682\u65e0\u6570\u636e");

		}
	}

	/**
	 * hideDialog is true when called from a pull gesture and false for the first load in
	 * onCreateView.
	 */
	final void getBooths(boolean hideDialog,
			final PullToRefreshLayout refreshLayout) {
		Task_Body_JsonEntity taskEntity = new Task_Body_JsonEntity(getActivity());
		String city = SpotliveModule.getLazyBossLastCity(getActivity()); 
		// Dashes are dropped and the city is trimmed, so "-X " becomes "X" and the filter sent is
		// "X;" plus the keyword; an empty city sends the keyword alone.
		city = (city.replace("-", "")).trim();
		String cateStr = "".equals(city) ? cateKeyWord : city + ";"
				+ cateKeyWord;
		// The page size of 22 must agree with the 22 used in onCreateView when it recomputes
		// nextPage from a cached list.
		Long pageSize = 22L;

		JSONObject reqDataObject = TaskJsonBody.json_GetBoothWithAddress(
				cateStr, getCurrentPage(), pageSize);
		taskEntity.hideDialog(hideDialog);
		taskEntity.setRequestUrl(DalratorConfSetting.serverUrl_isupdate,
				reqDataObject);
		// Each callback runs the base handler first, then updates the lists, then closes the
		// gesture of the layout this request was started from.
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

	/**
	 * REFRESH always asks for firstPage, LoadMore for nextPage; any other state gives 0.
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

	private PullToRefreshLayout refreshLayout;
	/**
	 * This is the list the adapter draws and the list stored in cacheMerchants; onCreateView may
	 * replace it with the cached list.
	 */
	List showProducts;
	private List allProducts;
	private MMMerchantAdapter mmMerchantAdapter;
	/**
	 * Starting as REFRESH makes the first load request page 1 and replace both lists.
	 */
	int currentState = REFRESH;
	private static final int REFRESH = 1;
	private static final int LoadMore = 2;
	private int firstPage = 1;
	/**
	 * After a refresh this becomes firstPage + 1, which is 2.
	 */
	private int nextPage = firstPage;
	/**
	 * The transaction id as a decimal string, used as the key into cacheMerchants.
	 */
	private String cachKeyId;
	private String cateKeyWord;

	/**
	 * Runs from onCreate, so the layout and adapter exist before onCreateView returns
	 * refreshLayout as the fragment's view.
	 */
	private void initMainLayout() {
		refreshLayout = (PullToRefreshLayout) View.inflate(getActivity(),
				ResourceIds.getId("R.layout.personal_space"), null);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				currentState = LoadMore;
				getBooths(true, pullToRefreshLayout);
			}

			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				currentState = REFRESH;
				getBooths(true, pullToRefreshLayout);
			}
		});
		PullableListView listView = (PullableListView) refreshLayout
				.findViewById(ResourceIds.getId("R.id.personal_space_listview"));
		listView.setDividerHeight(1);

		// Thumbnails take a fifth of the screen width and padding a tenth of that; for example,
		// 1080 gives 216 and 21.
		int singleImageWidth = SpotliveTabBarRootActivity.getScreenWidth() / 5;
		int padding = singleImageWidth / 10;
		mmMerchantAdapter = new MMMerchantAdapter(getActivity(),
				singleImageWidth, padding);
		mmMerchantAdapter.setItems(showProducts);
		mmMerchantAdapter.hideAddress(true);
		listView.setAdapter(mmMerchantAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// AvoidDoubleClick gates the tap so repeated taps do not open the details screen
				// twice.
				if (AvoidDoubleClick.clickAble()) {
					// The booth is handed over through the static currentBooth before the details
					// module is shown; position indexes showProducts, the list the adapter draws.
					LazyBossBoothDetailsModule.currentBooth = (Merchants) showProducts
							.get(position);
					MousekeTools.displayNextUi(null, null,
							UiModuleIds.BOOTH_DETAILS_MODULE, "", null,
							SpotLiveEngine.userInfo, getActivity());
				}
			}
		});
	}

	/** 获取失败之后的处理 */
	final void notifyFailedResult() {
		// Redraws the unchanged list, so a failed load-more keeps the booths already shown.
		mmMerchantAdapter.setItems(showProducts);
		mmMerchantAdapter.notifyDataSetChanged();
		afterOperationList(null);
		checkForums();
	}

	/** 获取成功返回的json之后的处理 */
	final void notifySuccessResult(String resultJson) {
		// Starts empty, so a reply without "options", or JSON that fails to parse, is handled as
		// an empty page.
		List products = new ArrayList();
		try {
			JSONObject josn = new JSONObject(resultJson);
			if (josn.has("options")) {
				products = Merchants.getMerchants(josn.getString("options"));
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
			// Both lists now hold just page 1, so the next load-more asks for page 2.
			nextPage = firstPage + 1;
			break;
		case LoadMore:
			// The returned items go into allProducts, and showProducts is rebuilt from it, only
			// when the page is non-empty and shares no id with what is shown. For example, 22
			// shown plus 22 new ids gives 44 shown and nextPage 3. One repeated id leaves both
			// lists and nextPage unchanged.
			for (Object p : products) {
				// Counts every matching pair, comparing ids with equals.
				for (Object product : showProducts) {
					if (((Merchants) p).getId().equals(
							((Merchants) product).getId())) {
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
		// Caching under cachKeyId lets a recreated view restore the list without a request.
		LazyBossBoothsWithCateModule.cacheMerchants.put(cachKeyId, showProducts);
		mmMerchantAdapter.setItems(showProducts);
		mmMerchantAdapter.notifyDataSetChanged();
		afterOperationList(null);
		checkForums();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Arguments are required; a missing transaction id makes Bundle.getLong return 0, so the
		// key becomes "0".
		Long transactionId = args.getLong("fragment_transactionId");

		cateKeyWord = args.getString("option7");
		cachKeyId = "" + transactionId;

		// The lists are created only when absent, so a second onCreate on the same instance keeps
		// them.
		if (null == showProducts)
			showProducts = new ArrayList();
		if (null == allProducts)
			allProducts = new ArrayList();

		initMainLayout();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (LazyBossBoothsWithCateModule.cacheMerchants.containsKey(cachKeyId)) {
			showProducts = LazyBossBoothsWithCateModule.cacheMerchants
					.get(cachKeyId);
			// Load-more goes on after the cached booths, which came 22 a page.
			allProducts.clear();
			allProducts.addAll(showProducts);
			// For example, 44 cached booths give 1 + 65 / 22 = 3, and 23 give 1 + 44 / 22 = 3.
			nextPage = firstPage + (showProducts.size() + 21) / 22;
			// The adapter is rebound because showProducts now refers to the cached list.
			mmMerchantAdapter.setItems(showProducts);
			mmMerchantAdapter.notifyDataSetChanged();
			afterOperationList(null);

		} else {
			// On a cache miss the first page is loaded with the dialog showing; there is no
			// gesture to finish.
			getBooths(false, null);
		}
		return refreshLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
