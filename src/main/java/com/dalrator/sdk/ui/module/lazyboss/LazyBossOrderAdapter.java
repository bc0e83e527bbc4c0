/*
 * Binds order items to rows that show time, invoice number, total, a status label and a horizontal
 * strip of product thumbnails, and opens a details module when a row is tapped. getOrderStateName
 * builds the status text by ranking service codes, then shipping, then payment. A static
 * invoiceNumber is shared by every instance: tapping a row clears it. Once it holds a value,
 * postOrderStateRequest finds the matching row, fetches its status with SubsidyGetOrderStateTask,
 * writes the new codes onto the item and redraws. The inner HAdapter serves the thumbnails, one
 * per row holder.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.UiModuleIds;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewAdapter;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrderStateTask;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyOrderDetails;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.horizontallistview.HorizontalListView;

import org.json.JSONObject;

import java.util.List;

public class LazyBossOrderAdapter extends BaseFetchOrderListViewAdapter {

    private LinearLayout.LayoutParams layoutParams;
    /**
     * Thumbnail side length is four fifteenths of the screen width; a 1080-pixel-wide screen gives
     * 1080*4/15 = 288.
     */
    private int goodsIconImgHeight = SpotliveTabBarRootActivity.getScreenWidth() * 4 / 15;
    /**
     * Copied onto each item in getView, where isBuyer then decides which products the row lists.
     */
    private int role = OrderResponseItem.ROLE_BUYER;

    public LazyBossOrderAdapter(Context context) {
        super(context);
        // The strip height is fixed to the thumbnail size, and every row's HorizontalListView
        // shares these params.
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, goodsIconImgHeight);
    }

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Holder pattern: views are looked up once per inflated row and reused through the tag
        // when the list recycles convertView.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,
                    ResourceIds.getId("R.layout.shop_order_list"), null);
            holder.orderNumber = (TextView_Login) convertView
                    .findViewById(ResourceIds.getId("R.id.shop_order_number"));
            holder.orderMoney = (TextView_Login) convertView
                    .findViewById(ResourceIds.getId("R.id.shop_order_money"));
            holder.orderTime = (TextView_Login) convertView
                    .findViewById(ResourceIds.getId("R.id.shop_order_time"));
            holder.orderStatus = (TextView_Login) convertView
                    .findViewById(ResourceIds.getId("R.id.shop_order_status"));
            holder.cancel_order = (AyButton) convertView
                    .findViewById(ResourceIds.getId("R.id.shop_order_cancle"));
            holder.orderStatus_title = (TextView_Login) convertView
                    .findViewById(ResourceIds.getId("R.id.shop_order_status_title"));
            // Styling set only on first inflation persists across recycling, since every row gets
            // the same red status and hidden cancel button.
            holder.orderStatus.setTextColor(ThemeColors.brickRed);
            holder.cancel_order.setDefaultView(mContext);
            holder.cancel_order.setVisibility(View.GONE);

            holder.horizontalListView = (HorizontalListView) convertView
                    .findViewById(ResourceIds.getId("R.id.shop_order_icon_list"));
            holder.horizontalListView.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderResponseItem item = (OrderResponseItem) getItem(position);
        // Set on every bind, before isBuyer is consulted below, so the item carries this adapter's
        // role.
        item.setRole(this.role);
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // AvoidDoubleClick.clickAble gates rapid repeat taps. Clearing invoiceNumber on
                // tap means postOrderStateRequest does nothing until the static is assigned again.
                if (AvoidDoubleClick.clickAble()) {
                    resetInvoiceNumber();
                    // The three Lanzhuanggui app variants open the lazy-boss details module, and
                    // any other app opens the subsidy details module. Each module receives the
                    // item through its static orderClass field, assigned before the screen is
                    // displayed.
                    if (CurrentApp.currentAppIsLanzhuanggui()
                            || CurrentApp.currentAppIsLanzhuanggui_booth()
                            || CurrentApp
                                    .currentAppIsLanzhuanggui_logistics()) {
                        LazyBossOrderDetailsModule.orderClass = item;
                        MousekeTools.displayNextUi(null, null,
                                UiModuleIds.LAZYBOSS_ORDER_DETAILS_MODULE,
                                "", null, SpotLiveEngine.userInfo, mContext);
                    } else {
                        SubsidyOrderDetails.orderClass = item;
                        MousekeTools.displayNextUi(null, null,
                                UiModuleIds.SUBSIDY_ORDER_DETAILS_MODULE, "", null,
                                SpotLiveEngine.userInfo, mContext);
                    }
                }
            }
        });

        holder.orderTime.setText(ShopOrder.getStrTime(item.orderDate));
        holder.orderNumber.setText(item.invoiceNumber);
        holder.orderMoney.setText("¥" + item.totalDue);
        holder.orderStatus.setText(getOrderStateName(item));

        // A null or empty product list hides the strip instead of leaving an empty gap.
        List listArray = item.getCurrentBoothProduct(item.isBuyer());
        if (listArray == null || listArray.size() == 0) {
            holder.horizontalListView.setVisibility(View.GONE);
        } else {
            holder.horizontalListView.setVisibility(View.VISIBLE);
            // HAdapter.getCount dereferences products, so the list is set before the adapter is
            // attached; a recycled row reuses its HAdapter and only swaps the list.
            if (holder.hAdapter == null) {
                holder.hAdapter = new HAdapter();
                holder.hAdapter.setCurrentGoodsList(listArray);
                holder.horizontalListView.setAdapter(holder.hAdapter);
            } else {
                holder.hAdapter.setCurrentGoodsList(listArray);
                holder.hAdapter.notifyDataSetChanged();
            }
        }
        return convertView;
    }

    /**
     * Static, so one value is shared by all adapter instances and both order modules; null means
     * no status refresh is pending.
     */
    public static String invoiceNumber;

    /**
     * Service status outranks shipping, which outranks payment: for serviceStatus 20,
     * shippingStatus 24 and paymentStatus 220 the label is 送货中, not 已付款. Codes matching none of
     * the checks yield an empty string.
     */
    private String getOrderStateName(OrderResponseItem item) {
        String str = "";
        int paymentStatus = item.paymentStatus;
        int serviceStatus = item.serviceStatus;
        int shippingStatus = item.shippingStatus;
        if (serviceStatus == 30) {
            str = "已完成";
        } else {
            if (shippingStatus == 15) {
                str = "取货中";
            } else if (shippingStatus == 24) {
                str = "送货中";
            } else {
                if (paymentStatus == 200)
                    str = "待付款";
                else if (paymentStatus == 220)
                    str = "已付款";
            }
        }
        return str;
    }

    final void resetInvoiceNumber() {
        invoiceNumber = null;
    }

    public void postOrderStateRequest() {
        // Nothing happens while invoiceNumber is null or matches no row currently in the list.
        if (invoiceNumber != null) {
            int count = getCount();
            OrderResponseItem matchingItem = null;
            for (int i = 0; i < count; i++) {
                OrderResponseItem item = (OrderResponseItem) getItem(i);
                if (item.invoiceNumber.equals(invoiceNumber)) {
                    matchingItem = item;
                    break;
                }
            }
            if (matchingItem == null) {
                return;
            }
            final OrderResponseItem selectedItem = matchingItem;
            // The request is keyed by the item's orderSerialNumber, while the row was found by
            // invoiceNumber.
            SubsidyGetOrderStateTask getStateTask = new SubsidyGetOrderStateTask(
                    mContext, selectedItem.orderSerialNumber);
            getStateTask.hideDialog(true);
            getStateTask
                    .setGetOrderStateListener(new SubsidyGetOrderStateTask.GetOrderStateListener() {
                        @Override
                        public void onSuccess(String responseText) {

                            try {
                                JSONObject jsonObject = new JSONObject(
                                        responseText);
                                // A response without paymentStatus resets the item to 200, the
                                // awaiting-payment code in getOrderStateName. Missing or
                                // non-integer shipping and service values leave the old ones
                                // untouched.
                                int paymentStatus = 200;
                                if (jsonObject.has("paymentStatus")) {
                                    paymentStatus = jsonObject
                                            .getInt("paymentStatus");
                                }
                                if (jsonObject.has("shippingStatus")) {
                                    try {
                                        selectedItem.shippingStatus = jsonObject
                                                .getInt("shippingStatus");
                                    } catch (Exception e) {
                                    }
                                }
                                if (jsonObject.has("serviceStatus")) {
                                    try {
                                        selectedItem.serviceStatus = jsonObject
                                                .getInt("serviceStatus");
                                    } catch (Exception e) {
                                    }
                                }
                                // Fields are written directly onto selectedItem, the object
                                // getItem returned, before the row is looked up again.
                                selectedItem.paymentStatus = paymentStatus;
                                int count = getCount();
                                // The second lookup uses the static invoiceNumber as it stands
                                // when the response arrives. If it was cleared or changed in the
                                // meantime, the set call is skipped, though selectedItem has
                                // already been updated.
                                for (int i = 0; i < count; i++) {
                                    OrderResponseItem item = (OrderResponseItem) getItem(i);
                                    if (item.invoiceNumber
                                            .equals(LazyBossOrderAdapter.invoiceNumber)) {
                                        set(i, selectedItem);
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // A failed request leaves the item and the list unchanged.
                        @Override
                        public void onFailed() {

                        }
                    });
            getStateTask.execute();
        }
    }

    /**
     * Shared by the order rows and HAdapter's cells: order rows fill the text fields and hAdapter,
     * and thumbnail cells use only siv.
     */
    static class ViewHolder {
        SpotliveImageView siv;
        TextView_Login orderNumber;
        TextView_Login orderMoney;
        TextView_Login orderTime;
        TextView_Login orderStatus;
        AyButton cancel_order;
        TextView_Login orderStatus_title;

        HorizontalListView horizontalListView;
        HAdapter hAdapter;
    }

    /**
     * Inner adapter for one row's thumbnail strip; it reads goodsIconImgHeight and mContext from
     * the outer adapter.
     */
    class HAdapter extends BaseAdapter {

        LinearLayout.LayoutParams layoutParams;
        List products;

        BitmapDisplaySize displaySize = new BitmapDisplaySize();

        public HAdapter() {
            // Cells are squares of the thumbnail size, with a margin scaled by getRightSize on
            // each side.
            displaySize.setHeight(goodsIconImgHeight);
            displaySize.setWidth(goodsIconImgHeight);
            layoutParams = new LinearLayout.LayoutParams(goodsIconImgHeight,
                    goodsIconImgHeight);
            int interval = (int) MousekeTools.getRightSize(3, 2, 4);
            layoutParams.setMargins(interval, interval, interval, interval);
        }

        @Override
        public int getCount() {
            // products must be set through setCurrentGoodsList before this is called.
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, ResourceIds
                        .getId("R.layout.user_order_list_h_list_item"), null);
                holder = new ViewHolder();
                holder.siv = (SpotliveImageView) convertView
                        .findViewById(ResourceIds
                                .getId("R.id.user_order_list_h_img"));
                holder.siv.setLayoutParams(layoutParams);

                convertView.setBackgroundColor(ThemeColors.white);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Cells read products directly by position, and each entry must be a ResponseProduct.
            ResponseProduct responseProduct = (ResponseProduct) products
                    .get(position);
            MerchantsImage pimgthumb = responseProduct.product.getProductImg();
            // An image is loaded only when the product has one; otherwise a recycled cell drops
            // the previous product's picture, and any load still coming for it.
            if (pimgthumb != null) {
                pimgthumb.showPimgthumb(holder.siv);
            } else {
                holder.siv.setImageUrl("", null, null, null, null);
                holder.siv.setImageDrawable(null);
            }
            return convertView;
        }

        public void setCurrentGoodsList(List products) {
            this.products = products;
        }
    }
}
