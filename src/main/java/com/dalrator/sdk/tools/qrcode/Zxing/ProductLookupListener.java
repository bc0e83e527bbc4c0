/*
 * Handles the reply of a product lookup by scanned code. The "options" string of the JSON reply is
 * parsed into products, and the first one is shown in the goods details module. A JSON error and a
 * failed request both show a dialog saying no matching product was found.
 */
package com.dalrator.sdk.tools.qrcode.Zxing;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.UiModuleIds;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.List;

import org.json.JSONObject;

class ProductLookupListener implements BaseTask.ResponseListener {

	final QrCodeScannerActivity activity;

	ProductLookupListener(QrCodeScannerActivity aActivity) {
		activity = aActivity;
	}

	@SuppressWarnings("unchecked")
	public void onSuccess(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			// A reply without "options", or with an empty product list, shows neither the details
			// nor the dialog.
			if (jsonObject.has("options")) {
				String info = jsonObject.getString("options");
				List<MerchantsProduct> mps = MerchantsProduct.getMerchantsProductsFromStr(info);
				if (mps != null && mps.size() > 0) {
					// The details module takes the product from this static field, so it must be
					// set before the display call.
					MerchantsGoodsDetailsModule.currentProduct = mps.get(0);
					MousekeTools.displayNextUi(null, null, UiModuleIds.GOODS_DETAILS_MODULE, "", null,SpotLiveEngine.userInfo, activity);
				}
			}
		} catch (Exception e) {
			 AyDialog.showSimpleMsgOnlyOk(activity, "无对应商品");
		}
	}

	public void onFailed(String errorInfo) {

		 AyDialog.showSimpleMsgOnlyOk(activity, "无对应商品");
	}

}
