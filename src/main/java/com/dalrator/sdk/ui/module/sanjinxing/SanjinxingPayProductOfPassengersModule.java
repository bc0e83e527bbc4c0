/*
 * Shows a two-button purchase screen for a single product and turns a button press into an order
 * submission. On start it inflates the layout and wires the buttons. It then asks the server for
 * the product's details and replaces the shared static product with the first parsed option.
 * Either button submits a one-item order that carries the product's TIME attribute, and the server
 * replies with an order number and an amount. The pay-now path passes these to Alipay through Fiap
 * and shows the result screen on success, while the pay-later path goes straight to the result
 * screen with no payment.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.AppRefresher;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderListModule;
import com.dalrator.sdk.ui.module.suyun.SuyunSubmitTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieUserAssetListModule;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SanjinxingPayProductOfPassengersModule extends SpotliveModule {

	/**
	 * Static, so it is shared by every instance; the merchants response can overwrite it, and
	 * whichever product was stored last is the one ordered.
	 */
	public static MerchantsProduct currentProduct;
	private LinearLayout mainLayout;
	private AyButton paySoon;
	private AyButton payDelay;
	/**
	 * Rebuilt from the current product on every submission.
	 */
	private List addressList;
	/**
	 * Holds the order number from the latest submit response; the Alipay success callback reads it
	 * again.
	 */
	String orderNumber;

	public SanjinxingPayProductOfPassengersModule(Context context) {
		super(context);
	}

	private void getMerchantsData() {
		// Requests data for the current product id with mode 7; appending "" turns the id into a
		// string.
		final MerchantsTask merchantsTask = new MerchantsTask(context, currentProduct.getId() + "", 7, null, -1);
		merchantsTask.hideDialog(false);
		merchantsTask.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFailed() {
			}

			@Override
			public void onSuccess(String response) {
				// Stays empty if the response lacks an "options" key or is not valid JSON, and in
				// that case the empty string is what gets parsed.
				String optionsStr = "";
				try {
					JSONObject root = new JSONObject(response);
					if (root.has("options"))
						optionsStr = root.getString("options");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List merchantsProducts = MerchantsProduct.getMerchantsProductsFromStr(optionsStr);
				// Keeps only the first option; a null or empty list leaves the existing product
				// unchanged.
				if (merchantsProducts != null && merchantsProducts.size() > 0) {
					currentProduct = (MerchantsProduct) merchantsProducts.get(0);
				}
			}
		});
		merchantsTask.executeFirst(taskTag);
	}

	private void getOrderNumberAndPay(final boolean pay) {
		addressList = SanjinxingTools.getAddressListByProduct(currentProduct);
		if (currentProduct != null) {
			Goods commodity = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(currentProduct, null);
			// Forces the quantity to 1, so each press orders exactly one unit.
			commodity.setGoodsNum(1);

			final List goodsToSubmitList = new ArrayList();
			goodsToSubmitList.add(commodity);

			final OrderSubmitItem orderSubmitItem = MakeProductOrderTask.getOrderSubmitItem(goodsToSubmitList, addressList);
			orderSubmitItem.setOptions(makeSubmitOptionsJson());
			final SuyunSubmitTask suyunSubmitTask = new SuyunSubmitTask(context, orderSubmitItem);
			// Both buttons post to this same order-number endpoint, whether or not payment
			// follows.
			suyunSubmitTask.setRequestUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao);
			suyunSubmitTask.setSuyunSubmitSuccessListener(new SuyunSubmitTask.SuyunSubmitSuccessListener() {

				@Override
				public void onSuccess(String response, double orderMount) {
					// Flags the order list to reload as soon as the server accepts an order, paid
					// or not.
					SuyunOrderListModule.Just_submit_an_order = true;
					JSONObject root;
					try {
						root = new JSONObject(response);
						orderNumber = null;
						if (root.has("orderNumber")) {
							orderNumber = root.getString("orderNumber");
						}
						// A missing or empty order number ends the flow quietly: no payment and no
						// result screen.
						if (orderNumber != null && !orderNumber.equals("")) {
							if (pay) {
								String productName = currentProduct.getName();
								// The context is cast to Activity, so the cast throws if this
								// module was built with any other context.
								Fiap ap = new Fiap((Activity) context, orderNumber, productName.toString(), true);
								ap.setAlipayListener(new Fiap.AlipayListener() {
									@Override
									public void onSuccess() {
										// Code 2 marks a completed payment, where the pay-later
										// path uses 1; the amount comes from the submit response
										// rather than from the product.
										ShoppingPeople.shoppingPeople.showPayCallBackModule(2, orderMount, orderNumber);
										SuyunOrderListModule.Just_submit_an_order = true;
										WuliushijieUserAssetListModule.refreshBids = true;
										AppRefresher.refresh();
									}

									@Override
									public void onFailed() {
										AyDialog dialog = new AyDialog(context);
										// The order stays unpaid; the message points the user to
										// the order list to finish paying, and the button listener
										// does nothing further.
										dialog.show("温馨提示", "支付失败,您可以到订单列表继续支付");
										dialog.hideCancelBtn();
										dialog.dialogNeverDismiss();
										dialog.setListener(new AyDialog.AyDialogListener() {

											@Override
											public void onRightBtnClick() {
											}
										});
									}

									@Override
									public void onCancel() {
										// Same as the failure dialog, except that the message says
										// payment was cancelled.
										AyDialog dialog = new AyDialog(context);
										dialog.hideCancelBtn();
										dialog.show("温馨提示", "支付已取消,您可以到订单列表继续支付");
										dialog.dialogNeverDismiss();
										dialog.setListener(new AyDialog.AyDialogListener() {

											@Override
											public void onRightBtnClick() {
											}
										});
									}
								});
								// Starts payment for the amount the server returned.
								ap.android_pay(orderMount);
							} else {
								// Pay-later makes no payment; the result screen gets code 1 along
								// with the same order number.
								ShoppingPeople.shoppingPeople.showPayCallBackModule(1, orderMount, orderNumber);
								AppRefresher.refresh();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed() {
					// A submission failure only shows a toast and leaves the stored order number
					// as it was.
					Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
				}
			});
			suyunSubmitTask.executeFirst(taskTag);
		}
	}

	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context, ResourceIds.getId("R.layout.sanjinxing_buy_passengers"), null);
		currentLayout.addView(mainLayout, params);
		paySoon = (AyButton) findViewById(mainLayout, ResourceIds.getId("R.id.sjx_choosebid_submit"));
		payDelay = (AyButton) findViewById(mainLayout, ResourceIds.getId("R.id.sjx_choosebid_submit_delay"));
		paySoon.setSpecialBtnByTitleLayoutColor(context, ThemeColors.primaryTitleColor, ThemeColors.secondaryTitleColor, ThemeColors.tertiaryTitleColor);
		payDelay.setSpecialBtnByTitleLayoutColor(context, ThemeColors.primaryTitleColor, ThemeColors.secondaryTitleColor, ThemeColors.tertiaryTitleColor);
	}

	/**
	 * Adds one entry, keyed "用车时间", that holds the product's TIME attribute; if that step throws,
	 * the exception is swallowed and the empty object is still returned.
	 */
	private JSONObject makeSubmitOptionsJson() {
		JSONObject optionsJson = null;
		try {
			optionsJson = new JSONObject();
			optionsJson.put("用车时间", SanjinxingTools.getSanjinxingAttrValue(currentProduct, "TIME"));
		} catch (Exception e) {
		}
		return optionsJson;
	}

	final void paySoon() {
		getOrderNumberAndPay(true);
	}

	final void payDelay() {
		getOrderNumberAndPay(false);
	}

	private void setViewValue() {
		paySoon.setText("立即支付");
		payDelay.setText("下车支付"); //下车支付
		paySoon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paySoon();
			}
		});
		payDelay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payDelay();
			}
		});
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		// The buttons exist only after the layout is inflated, so setViewValue must follow
		// initMainLayout; the data request runs last and may replace the product after the buttons
		// are already live.
		initMainLayout();
		setViewValue();
		getMerchantsData();
	}

}
