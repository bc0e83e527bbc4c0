/*
 * Shows the signed-in user's orders as a list, using the fetch-order list module it extends.
 * setAndStart installs a row adapter first. It then either shows the login screen or asks the base
 * class to load orders. Each row shows the order's use-time option and its start and end address
 * names.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewAdapter;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;

import java.util.List;

public class SanjinxingFetchOrderModule extends BaseFetchOrderListViewModule {

	public SanjinxingFetchOrderModule(Context context) {
		super(context);
	}

	MyOrderAdapter orderAdapter;

	/**
	 * The adapter is installed before the login check, so the list has an adapter whether or not
	 * orders are fetched now. When login is needed, no fetch happens here and
	 * UserInfoModule.isLogining is set to true.
	 */
	@Override
	public void setAndStart(AyTransaction trans) {
		super.setAndStart(trans);

		orderAdapter = new MyOrderAdapter(context);
		setFetchOrderListAdapter(orderAdapter);
		
		if (DalratorLoginAdapter.needLogin(trans, null, true)) {
			showLoginUi();
			UserInfoModule.isLogining = true;
		} else
			getOrders(false, null);
	}

	/**
	 * Binds each OrderResponseItem from the base adapter's data to a row built from the
	 * sanjinxing_asset_item layout.
	 */
	class MyOrderAdapter extends BaseFetchOrderListViewAdapter {

		public MyOrderAdapter(Context context) {
			super(context);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row is inflated and styled only once, and the holder is stored as its tag. A
			// recycled convertView reuses that holder, so text size and colour are not set again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, ResourceIds.getId("R.layout.sanjinxing_asset_item"), null);
				viewHolder.time = (TextView) convertView.findViewById(ResourceIds.getId("R.id.sjx_asset_item_time"));
				viewHolder.start = (TextView) convertView.findViewById(ResourceIds.getId("R.id.sjx_asset_address_start"));
				viewHolder.end = (TextView) convertView.findViewById(ResourceIds.getId("R.id.sjx_asset_address_end"));
				viewHolder.time.setTextSize(currentTxtSize);
				viewHolder.start.setTextSize(currentTxtSize);
				viewHolder.end.setTextSize(currentTxtSize);
				viewHolder.time.setTextColor(ThemeColors.gray);
				viewHolder.start.setTextColor(ThemeColors.gray);
				viewHolder.end.setTextColor(ThemeColors.gray);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			OrderResponseItem order = (OrderResponseItem) getItem(position);
			List<SuyunSingleAddressInfo> addresses = order.getAddresses();

			// The use time is read from the order's options under the same key that the pay module
			// writes. Both branches set visibility, so a recycled row that showed a time hides it
			// when this order has none.
			String useTime = WuliushijieTools.getOptionsValue(order.options, "用车时间");
			if (null != useTime && !useTime.equals(""))
			{
				viewHolder.time.setVisibility(View.VISIBLE);
				viewHolder.time.setText(useTime);
				
			}
			else{
				viewHolder.time.setVisibility(View.GONE);
			}
			
			// Start and end are shown only when there are exactly two addresses. Index 0 is the
			// start and index 1 is the end, and each shows its lastname. One address, three
			// addresses or null hide both views.
			if (addresses != null && addresses.size() == 2) {
				viewHolder.start.setVisibility(View.VISIBLE);
				viewHolder.end.setVisibility(View.VISIBLE);
				viewHolder.start.setText(addresses.get(0).lastname);
				viewHolder.end.setText(addresses.get(1).lastname);
			} else {
				viewHolder.start.setVisibility(View.GONE);
				viewHolder.end.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	/**
	 * Caches the row's text views so getView does not repeat findViewById on recycled rows.
	 */
	static class ViewHolder {
		TextView start;
		TextView end;
		TextView time;
	}
	

}
