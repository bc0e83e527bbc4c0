/*
 * Shows the cargo owner's list of bid goods, built on BaseUserAssetListViewModule, which loads the
 * data through getUserAssets and holds showProducts. This class supplies the row adapter and
 * decides when to reload. The public static refreshBids flag asks the next spotliveOnResume to
 * reload once, after which it is cleared. setAndStart sets that flag, and other code can set it
 * too. Tapping a row stores the product in WuliushijieBuyerBids.currentProduct and opens the buyer
 * bids module.
 */
package com.dalrator.sdk.ui.module.wuliushijie;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.UiModuleIds;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.merchants.BaseUserAssetListViewAdapter;
import com.dalrator.sdk.ui.module.base.merchants.BaseUserAssetListViewModule;
import com.dalrator.sdk.ui.module.suyun.AddressAdapter;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderStep1Module;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyListView;
import com.dalrator.sdk.ui.view.TextView_Login;

// 货主 查看竞标商品列表
public class WuliushijieUserAssetListModule extends BaseUserAssetListViewModule {

	public WuliushijieUserAssetListModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		// The base setup runs first, then this module's adapter replaces the list adapter.
		super.setAndStart(transaction);
		// Setting the flag here makes the next spotliveOnResume call getUserAssets once.
		refreshBids = true;
		goodsAdapter = new ExplorerGoodsAdapter();
		setUserAssetListAdapter(goodsAdapter);
	}

	@Override
	public void updateList() {
		super.updateList();
		// Every updateList call reloads the assets after the base update.
		getUserAssets(false, null);
	}

	/**
	 * This flag is static, so it is shared by every instance and can be set from outside to ask
	 * for a reload when this screen next resumes.
	 */
	public static boolean refreshBids = false;

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (refreshBids) {
			getUserAssets(false, null);
			// The flag is cleared after the request, so later resumes do not reload again unless
			// it is set once more.
			refreshBids = false;
		}
	}

	private ExplorerGoodsAdapter goodsAdapter;

	/**
	 * Uses the same row layout and setup as the bid list in WuliushijieGoodsOfSijiModule, with a
	 * different button label and a different click target.
	 */
	class ExplorerGoodsAdapter extends BaseUserAssetListViewAdapter {
		int iconSize = SuyunOrderStep1Module.drawableSize;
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
			// The row padding is a sixtieth of the screen width; for example, a width of 1080
			// gives 18.
			layoutPad = SpotliveTabBarRootActivity.getScreenWidth() / 60;
			iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
			iconParams.setMargins(margin, margin, margin, margin);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyViewHolder holder;
			// The layout is inflated only for a new row. Its child views are cached in a
			// MyViewHolder stored as the tag, so a recycled row only rebinds its data.
			if (convertView == null) {
				holder = new MyViewHolder();
				convertView = View.inflate(WuliushijieUserAssetListModule.this.context, ResourceIds.getId("R.layout.wuliushijie_user_asset_item"), null);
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
				// The distance title, comment title and comment are hidden in every row.
				holder.distanceTitle.setVisibility(View.GONE);
				holder.commontTitle.setVisibility(View.GONE);
				holder.commont.setVisibility(View.GONE);
				holder.addressList = (AyListView) convertView
						.findViewById(ResourceIds.getId("R.id.user_asset_item_addresslist"));
				holder.addressAdapter = new AddressAdapter(WuliushijieUserAssetListModule.this.context);
				convertView.setBackgroundResource(ResourceIds.getId("R.drawable.listview_bg_item"));
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder) convertView.getTag();
			}

			holder.check.setText("查看竞价");

			// This cast assumes the base adapter's items are MerchantsProduct objects.
			MerchantsProduct product = (MerchantsProduct) getItem(position);
			holder.goodsInfoTitle.setText("提交时间: ");
			holder.goodsInfo
					.setText(ShopOrder.getStrTime(product.getNewFrom()));
			holder.carType.setText(WuliushijieTools.getResultOfAttr(product,
					"OTHERINFO", "CARTYPE"));
			holder.userCarTime.setText(WuliushijieTools.getResultOfAttr(
					product, "OTHERINFO", "USETIME"));
			holder.distance.setText(WuliushijieTools.getResultOfAttr(product,
					"OTHERINFO", "MILEAGE"));
			// Name and phone are not hidden here, unlike in the driver bid list, so AddressAdapter
			// shows its default fields.
			holder.addressAdapter.setList(WuliushijieTools
					.getAddressListFromProduct(product));
			holder.addressList.setAdapter(holder.addressAdapter);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Reads the module's showProducts at the position captured for this row, then
					// hands the product over through a static field before the next module opens.
					WuliushijieBuyerBids.currentProduct = (MerchantsProduct) WuliushijieUserAssetListModule.this.showProducts
							.get(position);
					MousekeTools.displayNextUi(null, null, UiModuleIds.WULIUSHIJIE_BUYER_BIDS_MODULE, "", null,
							SpotLiveEngine.userInfo, WuliushijieUserAssetListModule.this.context);
				}
			});

			return convertView;
		}

		public void notifyDatas() {
			notifyDataSetChanged();
		}
	}

	/**
	 * The class is static because it holds only view references and needs no link to the module
	 * instance.
	 */
	static class MyViewHolder {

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
}
