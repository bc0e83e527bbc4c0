/*
 * Handles the reply of a single-order lookup started by the scanner. A parsed order is given role
 * 3 and published through a static field of the order details module. That module is then shown,
 * the order is optionally saved locally, and the scanner is closed.
 */
package com.dalrator.sdk.tools.qrcode.Zxing;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.UiModuleIds;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderDetailsModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossSaveOrderTools;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.BaseTask;

class OrderLookupListener implements BaseTask.ResponseListener {

	final QrCodeScannerActivity activity;
	final boolean save2Local;

	OrderLookupListener(QrCodeScannerActivity aActivity, boolean saveOrder) {
		activity = aActivity;
		save2Local = saveOrder;
	}

	/**
	 * Failures are ignored, so the scanner stays open with no message.
	 */
	public void onFailed(String errorInfo) {
	}

	public void onSuccess(String content) {
		OrderResponseItem orderdetail = OrderResponseItem.getOrderResponseItem(content);
		// A reply that does not parse to an order leaves the scanner open and shows nothing.
		if (orderdetail != null) {
			orderdetail.setRole(3);
			// The details module reads the order from this static field, so it is set before the
			// next screen is displayed.
			LazyBossOrderDetailsModule.orderClass = orderdetail;
			MousekeTools.displayNextUi(null, null, UiModuleIds.LAZYBOSS_ORDER_DETAILS_MODULE, "", null,SpotLiveEngine.userInfo, activity);
			if (save2Local) {
				new LazyBossSaveOrderTools(activity).saveOrder(orderdetail);
			}
			activity.finish();
		}
	}

}
