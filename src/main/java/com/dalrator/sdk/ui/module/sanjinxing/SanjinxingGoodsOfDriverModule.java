/*
 * Lists goods posted by drivers, using the products-of-driver list module it extends. setAndStart
 * installs the adapter and then asks the base class to fetch the goods. The adapter computes icon
 * and padding sizes once, from the screen width, in its constructor. getView applies those sizes
 * to each newly inflated row and fills in the date, route, author image and name for each item.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductsOfDriverListViewAdapter;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductsOfDriverListViewModule;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieSijiGoods;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

public class SanjinxingGoodsOfDriverModule extends
		BaseProductsOfDriverListViewModule {

	public SanjinxingGoodsOfDriverModule(Context context) {
		super(context);
	}

	MyAdapter myAdapter;

	@Override
	public void setAndStart(AyTransaction trans) {
		super.setAndStart(trans);

		myAdapter = new MyAdapter();
		setListAdapter(myAdapter);
		getGoodsOfDriver(false, null);
	}

	/**
	 * Size fields are computed once per adapter and shared by every row it inflates, so a change
	 * of screen width needs a new adapter.
	 */
	class MyAdapter extends BaseProductsOfDriverListViewAdapter {
		int topTxtPadLeft=0,bottomTxtPadLeft=0,imgPad=0,
				bottomLayoutPadTop=0,bottomLayoutPadLeft=0;
		int iconSize = 0;
		LinearLayout.LayoutParams iconP,topLineP;

		public MyAdapter() {
			super();
			// The icon is one sixth of the screen width, and the other sizes follow from it with
			// integer division. For example, width 720 gives iconSize 120 and imgPad 15. The top
			// line is then 30 high, bottomLayoutPadTop is 120 and bottomLayoutPadLeft is
			// (120+30)/2 = 75.
			iconSize = SpotliveTabBarRootActivity.getScreenWidth() / 6;
			iconP = new LinearLayout.LayoutParams(iconSize, iconSize);
			imgPad = iconSize / 8;
			iconP.setMargins(imgPad, imgPad, imgPad, 0);
			// The separator line fills the row's width and is twice the icon padding high.
			topLineP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2*imgPad);
			bottomLayoutPadTop = iconSize;
			bottomLayoutPadLeft = (iconSize+2*imgPad)/2;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Fixed styling and the precomputed layout params are applied only when a row is first
			// inflated. Recycled rows get them from the holder stored as the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View
						.inflate(context, ResourceIds.getId("R.layout.sanjinxing_product_search_item"), null);
				viewHolder.topLine = convertView.findViewById(ResourceIds.getId("R.id.sjx_p_search_top_line"));
				viewHolder.bottomLayout = (LinearLayout) convertView.findViewById(ResourceIds.getId("R.id.sjx_p_search_bottom_layout"));
				viewHolder.siv = (SpotliveImageView) convertView.findViewById(ResourceIds.getId("R.id.sjx_p_search_icon"));
				viewHolder.date = (TextView) convertView.findViewById(ResourceIds.getId("R.id.sjx_p_search_date"));
				viewHolder.time = (TextView) convertView.findViewById(ResourceIds.getId("R.id.sjx_p_search_time"));
				viewHolder.name = (TextView) convertView.findViewById(ResourceIds.getId("R.id.sjx_p_search_name"));
				viewHolder.start = (TextView) convertView.findViewById(ResourceIds.getId("R.id.sjx_p_search_start"));
				viewHolder.end = (TextView) convertView.findViewById(ResourceIds.getId("R.id.sjx_p_search_end"));
				
				viewHolder.date.setTextSize(currentTxtSize);
				// The author name is drawn two units smaller than the other row texts.
				viewHolder.name.setTextSize(currentTxtSize-2);
				viewHolder.start.setTextSize(currentTxtSize);
				viewHolder.end.setTextSize(currentTxtSize);
				viewHolder.date.setTextColor(ThemeColors.gray);
				viewHolder.name.setTextColor(ThemeColors.gray);
				viewHolder.start.setTextColor(ThemeColors.gray);
				viewHolder.end.setTextColor(ThemeColors.gray);
				viewHolder.topLine.setBackgroundColor(ThemeColors.lightGray);
				viewHolder.topLine.setLayoutParams(topLineP);
				// The side padding equals half of the icon's width plus its left and right
				// margins. The top padding equals one icon height.
				viewHolder.bottomLayout.setPadding(bottomLayoutPadLeft, bottomLayoutPadTop, bottomLayoutPadLeft, imgPad);
				
				viewHolder.siv.setLayoutParams(iconP);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Items from the base adapter must be WuliushijieSijiGoods, or the cast throws
			// ClassCastException.
			WuliushijieSijiGoods wuliushijieSijiGoods = (WuliushijieSijiGoods) getItem(position);

			MerchantsProduct product = wuliushijieSijiGoods.productInfo;

			// With a null productInfo, none of the row's views are updated in this call.
			if (product != null) {
				// The date shows the product's getNewFrom value, formatted by
				// ShopOrder.getStrTime.
				viewHolder.date.setText(ShopOrder.getStrTime(product.getNewFrom()));
				// The route ends come from the product's STARTPOINTNAME and ENDPOINTNAME
				// attributes. Each is hidden when it is null or empty, so a recycled row does not
				// show another item's place.
				String startStr = SanjinxingTools.getSanjinxingAttrValue(product,
						"STARTPOINTNAME");
				String endStr = SanjinxingTools.getSanjinxingAttrValue(product,
						"ENDPOINTNAME");

				
				if (null != startStr && !"".equals(startStr)) {
					viewHolder.start.setVisibility(View.VISIBLE);
					viewHolder.start.setText(startStr);
				} else
					viewHolder.start.setVisibility(View.GONE);
				
				if (null != endStr && !"".equals(endStr)) {
					viewHolder.end.setVisibility(View.VISIBLE);
					viewHolder.end.setText(endStr);
				} else
					viewHolder.end.setVisibility(View.GONE);

				
				// The author image is requested even when the author is null. Without an author the
				// name is emptied, so a recycled row does not keep another item's name.
				UserInfo author = product.getCloudAuthor();
				UserInfo.showPersonImg(author, viewHolder.siv);
				if (null != author) {
					viewHolder.name.setText(author.getShowName());
				} else
					viewHolder.name.setText("");

			}

			return convertView;
		}

	}

	/**
	 * Holds the row's views. Only the ones looked up when the row is inflated are set.
	 */
	static class ViewHolder {
		View topLine;
		LinearLayout bottomLayout;
		TextView start;
		TextView end;
		TextView date;
		TextView name;
		TextView time;
		SpotliveImageView siv;
	}

}
