/*
 * Shows a booth's categories as a two-level browser: a strip of level-1 tabs over a ViewPager,
 * with one TwoLevelFragment per tab. setAndStart inflates the layout, sets up the cart button and
 * finds the views, then getBoothCates asks the server about the static currentBooth and its first
 * category. On success, initCates fills cateList and caches that category's products in the static
 * cacheProducts, and setChangelView builds the tabs and pages from cateList in the same order. Tab
 * clicks move the pager, and page changes call selectTab, which keeps the two in step.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsCategory;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.lazyboss.fragment.LazyBossCate_Level_1;
import com.dalrator.sdk.ui.module.lazyboss.fragment.LazyBossCate_Level_2;
import com.dalrator.sdk.ui.module.lazyboss.fragment.LazyBossFragmentPagerAdapter;
import com.dalrator.sdk.ui.module.lazyboss.fragment.TwoLevelFragment;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tab index, page index and cateList index all refer to the same level-1 category.
 */
public class LazyBossTwoLevelCateModule extends SpotliveModule {

	private LinearLayout lableMainLayout;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout mRadioGroup_content;
	private LinearLayout lable_rlayout;
	public ImageView shade_left;
	public ImageView shade_right;
	private RelativeLayout rl_column;
	/**
	 * Index of the selected tab; initTabColumn marks this tab selected when it rebuilds the strip.
	 */
	private int columnSelectIndex = 0;
	private int mScreenWidth = 0;
	/**
	 * Set in setAndStart to a fifth of the screen width, so about five tabs fit across the strip.
	 */
	private int mItemWidth = 0;

	ShoppingCatButton cat;

	ViewPager mViewPager;
	/**
	 * Holds one TwoLevelFragment per entry of cateList, in the same order, and is refilled on each
	 * initFragment call.
	 */
	private List fragments = new ArrayList();

	/**
	 * Given to every page fragment so the cart badge is recounted when a fragment reports a
	 * change; cat is set in setAndStart before any fragment exists.
	 */
	LazyBossProductFragment.LazyBossShoppingCatListener shoppingCatListener = 
			new LazyBossProductFragment.LazyBossShoppingCatListener() {

		@Override
		public void onUpdateCate() {
			if (cat != null)
				cat.updateShoppingCatNum();
		}
	};

	public LazyBossTwoLevelCateModule(Context context) {
		super(context);
		// cacheProducts is static, so each new instance replaces the shared map with an empty one.
		cacheProducts = new ArrayMap();
	}

	/**
	 * Runs when a swipe or setCurrentItem changes the page, and moves the tab highlight to match.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	/**
	 * Must be set before setAndStart; if it is null or has no categories, no request is sent and
	 * the module layout stays hidden.
	 */
	public static Merchants currentBooth;
	private String boothId;
	private String firstCateId;
	/**
	 * Maps a category id string to its product list; only the booth's first category is stored
	 * here.
	 */
	public static Map<String, List> cacheProducts;
	
	/**
	 * Requests data for one booth and only its first category; e.g. booth id 12 with first
	 * category 34 gives "boothIds=[12]&categoryIds=[34]". On failure nothing is built, so the
	 * layout stays hidden.
	 */
	private void getBoothCates() {
		
		String requestParam = null;
		if (currentBooth != null) {
			boothId = currentBooth.getId();
			List<MerchantsCategory> cates = currentBooth.getCategories();
			if (cates.size() > 0) {
				firstCateId = cates.get(0).getId();
				requestParam = "boothIds=[" + boothId + "]&categoryIds=[" + firstCateId + "]";
			}
		}
		if (requestParam == null) return ;
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		JSONObject jsonObject = TaskJsonBody.json_GetCateNamesWithBoothIdAndCateId(requestParam, 1);
		task.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, jsonObject);
		task.setResponseListener(new BaseTask.ResponseListener() {
			
			@Override
			public void onSuccess(String result) {
				// Parsing has to finish before the views are built, because both the tabs and the
				// pages read cateList.
				initCates(result);
				setChangelView();
			}
			
			@Override
			public void onFailed(String result) {
			}
		});
		task.executeFirst(taskTag);
	}
	
	/**
	 * Reads two keys of the reply. "options" lists merchants: the products of the matching booth's
	 * first category go into cacheProducts. "option9" is an array of categories whose name holds a
	 * level-1 and a level-2 name separated by '|'. Any exception ends parsing silently, keeping
	 * whatever was already added.
	 */
	final void initCates(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("options")) {
				String boothStr = jsonObject.getString("options");
				List<Merchants> merchantsList = Merchants.getMerchants(boothStr);
				if (merchantsList != null) {
					int size = merchantsList.size();
					for (int i = 0; i < size; i++) {
						Merchants merchant = merchantsList.get(i);
						if (merchant.getId().equals(boothId)) {
							List<MerchantsCategory> cateList = merchant.getCategories();
							for (MerchantsCategory category : cateList) {
								if (category.getId().equals(firstCateId)) {
									List productList = category.getProducts();
									cacheProducts.put(firstCateId, productList);
								}
							}
						}
					}
				}
			}
			if (jsonObject.has("option9")) {
				String cateStr = jsonObject.getString("option9");
				JSONArray jsonArray = new JSONArray(cateStr);
				int length = jsonArray.length();
				List<LazyBossCate_Level_2> level2CateList = new ArrayList();
				for (int i = 0; i < length; i++) {
					LazyBossCate_Level_2 bossCate2 = new LazyBossCate_Level_2();
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					if (jsonObject2.has("id"))
						bossCate2.id = jsonObject2.getLong("id");
					if (jsonObject2.has("name")) {
						String name = jsonObject2.getString("name");
						// Only a name with exactly one '|' is used, e.g. "Drinks|Tea" gives level
						// 1 "Drinks" and level 2 "Tea"; any other form leaves both fields null.
						String[] nameArray = name.split("\\|");
						if (nameArray.length == 2) {
							bossCate2.cateLevel_1 = nameArray[0];
							bossCate2.cateLevel_2 = nameArray[1];
						}
					}
					// A category without its level names has no tab to go under, so it is left out.
					if (bossCate2.cateLevel_1 != null)
						level2CateList.add(bossCate2);
				}
				
				int cate2Size = level2CateList.size();
				List<String> cate1List = new ArrayList();
				// level-1 names holding the booth's first category come first
				for (int i = 0; i < cate2Size; i++) {
					LazyBossCate_Level_2 bossCate2 = level2CateList.get(i);
					String name = bossCate2.cateLevel_1;
					if (!cate1List.contains(name)) {
						// The id is a long and firstCateId is a String, so the id is turned into
						// text before comparing.
						if (("" + bossCate2.id).equals(firstCateId)) 
							cate1List.add(name);
					}
				}
				// Second pass: the remaining level-1 names are added in order of first appearance,
				// skipping duplicates. E.g. entries A|x (5), B|y (34), A|z (6) with first category
				// 34 give [B, A].
				for (int i = 0; i < cate2Size; i++) {
					LazyBossCate_Level_2 bossCate2 = level2CateList.get(i);
					String name = bossCate2.cateLevel_1;
					if (!cate1List.contains(name)) {
						cate1List.add(name);
					}
				}
				
				// Groups the level-2 entries under each level-1 name. The first category moves to
				// the front of its group and the rest keep response order, so the example gives B:
				// [y] and A: [x, z].
				int cate1Size = cate1List.size();
				for (int i = 0; i < cate1Size; i++) {
					LazyBossCate_Level_1 bossCate1 = new LazyBossCate_Level_1();
					String cate1Name = bossCate1.name = cate1List.get(i);
					List<LazyBossCate_Level_2> subCate2List = new ArrayList();
					for (int j = 0; j < cate2Size; j++) {
						LazyBossCate_Level_2 bossCate2 = level2CateList.get(j);
						if (cate1Name.equals(bossCate2.cateLevel_1)) {
							if (("" + bossCate2.id).equals(firstCateId)) 
								subCate2List.add(0, bossCate2);
							else
								subCate2List.add(bossCate2);
						}
					}
					bossCate1.childCates = subCate2List;
					// cateList is appended to and never cleared here.
					cateList.add(bossCate1);
				}
			}
		} catch (Exception e) {
		}
	}
	
	private List cateList = new ArrayList();//cate_level_1

	/**
	 * Scrolls the strip to centre the tab at position, then shows the underline and the selected
	 * state on that tab only.
	 */
	final void selectTab(int position) {
		columnSelectIndex = position;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(position);
			int tabWidth = checkView.getMeasuredWidth();
			int tabLeft = checkView.getLeft();
			// Puts the tab centre at the screen centre, e.g. left 648 and width 216 on a 1080
			// screen gives 648 + 108 - 540 = 216.
			int scrollX = tabLeft + tabWidth / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == position) {
				ischeck = true;
				checkView.findViewById(ResourceIds.getId("R.id.lable_line")).setVisibility(View.VISIBLE);
			} else {
				ischeck = false;
				checkView.findViewById(ResourceIds.getId("R.id.lable_line")).setVisibility(View.INVISIBLE);
			}
			checkView.setSelected(ischeck);
		}
	}

	/**
	 * Rebuilds the tab strip from cateList and hides the whole module layout when there are no
	 * categories.
	 */
	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		int count = cateList.size();
		if (count == 0) {
			currentLayout.setVisibility(View.GONE);
		} else {
			currentLayout.setVisibility(View.VISIBLE);
		}
		mColumnHorizontalScrollView.setParam((FragmentActivity) context,
				mScreenWidth, mRadioGroup_content, shade_left, shade_right,
				rl_column);
		int padding = (int) MousekeTools.getRightSize(3, 0, 5);
		int size = DalratorConfSetting.window_title_txtsize - 3;
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, LinearLayout.LayoutParams.FILL_PARENT);
			RelativeLayout tabItem = (RelativeLayout) View.inflate(context,
					ResourceIds.getId("R.layout.lable_item_title_layout"), null);
			// The first tab starts underlined, matching page 0 of the pager.
			if (i == 0) {
				View lableLine = tabItem.findViewById(ResourceIds.getId("R.id.lable_line"));
				lableLine.setVisibility(View.VISIBLE);
			}
			params.leftMargin = padding;
			params.rightMargin = padding;
			TextView columnTextView = (TextView) tabItem
					.findViewById(ResourceIds.getId("R.id.lable_title"));
			columnTextView.setTextAppearance(context,
					ResourceIds.getId("R.style.top_category_scroll_view_item_text"));
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setTextSize(size);
			columnTextView.setSingleLine();
			columnTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			columnTextView.setText(((LazyBossCate_Level_1) cateList.get(i)).name);
			// The view id is the tab index.
			tabItem.setId(i);
			View lableLine = tabItem.findViewById(ResourceIds.getId("R.id.lable_line"));
			lableLine.setBackgroundColor(ThemeColors.getTitleBackgroundColor());
			columnTextView.setTextColor(ThemeColors.getDefaultTitleColorStateList());
			// Measuring with unspecified specs gives the text's natural width, so the 2-pixel
			// underline below is exactly as wide as the label.
			columnTextView.measure(0, 0);
			int lineWidth = columnTextView.getMeasuredWidth();
			RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
					lineWidth, 2);
			lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			lableLine.setLayoutParams(lineParams);
			if (columnSelectIndex == i) {
				tabItem.setSelected(true);
			}
			// Walks every tab, clearing the others and highlighting the clicked one, then moves
			// the pager to that index; a change of page then calls selectTab through pageListener.
			tabItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View tab = mRadioGroup_content.getChildAt(i);
						if (tab != v) {
							tab.setSelected(false);
							View lableLine = tab.findViewById(ResourceIds.getId("R.id.lable_line"));
							lableLine.setVisibility(View.INVISIBLE);
						} else {
							tab.setSelected(true);
							View lableLine = tab.findViewById(ResourceIds.getId("R.id.lable_line"));
							lableLine.setVisibility(View.VISIBLE);
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			mRadioGroup_content.addView(tabItem, i, params);
		}
	}

	/**
	 * Keeps the module hidden until categories arrive. The strip is a thirteenth of the screen
	 * height, e.g. 1920 gives 147 pixels.
	 */
	private void initView() {
		currentLayout.setVisibility(View.GONE);
		mRadioGroup_content = (LinearLayout) lableMainLayout.findViewById(ResourceIds.getId("R.id.lable_mRadioGroup_content"));
		lable_rlayout = (LinearLayout) lableMainLayout.findViewById(ResourceIds.getId("R.id.lable_scroll_layout"));
		int height = SpotliveTabBarRootActivity.getScreenHeight() / 13;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height);
		lable_rlayout.setLayoutParams(params);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) lableMainLayout.findViewById(ResourceIds.getId("R.id.lable_mColumnHorizontalScrollView"));
		rl_column = (RelativeLayout) lableMainLayout.findViewById(ResourceIds.getId("R.id.lable_rl_column"));
		mViewPager = (ViewPager) lableMainLayout.findViewById(ResourceIds.getId("R.id.lable_mViewPager"));
		mViewPager.setOffscreenPageLimit(0);
		shade_left = (ImageView) lableMainLayout.findViewById(ResourceIds.getId("R.id.lable_shade_left"));
		shade_right = (ImageView) lableMainLayout.findViewById(ResourceIds.getId("R.id.lable_shade_right"));
	}

	/**
	 * The tabs are built first and then the pages, both from the same cateList, so tab i always
	 * opens page i.
	 */
	final void setChangelView() {
		initTabColumn();
		initFragment();
	}

	/**
	 * Creates a new adapter on the activity's support fragment manager on each call, so context
	 * must be a FragmentActivity or the cast fails.
	 */
	private void initFragment() {
		int count = cateList.size();
		fragments.clear();
		for (int i = 0; i < count; i++) {
			TwoLevelFragment nextFragment = new TwoLevelFragment();
			LazyBossCate_Level_1 level_1 = (LazyBossCate_Level_1) cateList.get(i);
			nextFragment.setCateLevel2List(level_1.childCates);
			nextFragment.setShoppingCatListener(shoppingCatListener);
			fragments.add(nextFragment);
		}
		LazyBossFragmentPagerAdapter pagerAdapter = new LazyBossFragmentPagerAdapter(
				((FragmentActivity) context).getSupportFragmentManager(),
				fragments);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	/**
	 * Adds this module's own views to allViewsInLayout for the base class, and empties the shared
	 * product cache.
	 */
	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		allViewsInLayout.add(lableMainLayout);
		allViewsInLayout.add(mColumnHorizontalScrollView);
		allViewsInLayout.add(mRadioGroup_content);
		allViewsInLayout.add(rl_column);
		allViewsInLayout.add(shade_left);
		allViewsInLayout.add(shade_right);
		allViewsInLayout.add(lable_rlayout);
		cacheProducts.clear();
	}

	/**
	 * The order is required: widths are needed by the tab strip, the layout must be inflated
	 * before initView looks up views in it, and cat must exist before fragments can update it.
	 */
	@Override
	public void setAndStart(AyTransaction transaction) {
		mScreenWidth = SpotliveTabBarRootActivity.getScreenWidth();
		// E.g. a 1080-pixel screen gives tabs 216 pixels wide.
		mItemWidth = mScreenWidth / 5;
		lableMainLayout = (LinearLayout) View.inflate(context,
				ResourceIds.getId("R.layout.lable_layout"), null);
		currentLayout.addView(lableMainLayout, params);
		initShoppingCat();
		initView();
		getBoothCates();
	}

	/**
	 * Places the cart button at the right of the title bar, vertically centred, and picks its icon
	 * from the title colour.
	 */
	private void initShoppingCat() {
		cat = (ShoppingCatButton) this
				.findViewById(ResourceIds.getId("R.id.title_cat"));
		this.item = MousekeTools.getItemWithTransaction(transaction);

		cat.setVisibility(View.VISIBLE);

		// E.g. 1080 / 60 gives an 18-pixel margin on every side.
		int margin = SpotliveTabBarRootActivity.getScreenWidth() / 60;
		// The button is square, seven tenths of the title height, e.g. a title of 140 gives 98.
		int viewWidth = DalratorConfSetting.title_height * 7 / 10;

		android.widget.RelativeLayout.LayoutParams cat_layout_params = new RelativeLayout.LayoutParams(
				viewWidth, viewWidth);
		cat_layout_params.setMargins(margin, margin, margin, margin);
		cat_layout_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		cat_layout_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		cat.setLayoutParams(cat_layout_params);
		if (DalratorConfSetting.app_title_layout_color == ThemeColors.white) {
			cat.setShoppingCatImage(ResourceIds.getId("R.drawable.jdshop_cat_icon"));
		} else {
			cat.setShoppingCatImage(ResourceIds.getId("R.drawable.jdshop_cat_icon_tran"));
		}
		cat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// clickAble filters out rapid repeat taps before the next level opens with the
				// fixed id shown.
				if (AvoidDoubleClick.clickAble())
					displayNextLevel(null, null, "100032", "", null);
			}
		});
	}

}
