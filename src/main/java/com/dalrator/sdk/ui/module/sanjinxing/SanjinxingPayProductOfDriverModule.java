/*
 * Lets a driver's product be paid for from one screen: it inflates a layout with a passenger-count
 * field and a pay button. Pressing the button calls pay with the static currentProduct. pay builds
 * a one-item order with the product's addresses and submits it to the Alipay order-number
 * endpoint. When the server returns an order number, pay starts an Alipay payment for the returned
 * total. Payment success opens the pay callback screen, and failure or cancel shows a dialog that
 * leads to the order list.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.AppRefresher;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.alipay.Fiap.AlipayListener;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.ShapeTool;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderListModule;
import com.dalrator.sdk.ui.module.suyun.SuyunSubmitTask;
import com.dalrator.sdk.ui.module.suyun.SuyunSubmitTask.SuyunSubmitSuccessListener;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieUserAssetListModule;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyDialog.ConFirmInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SanjinxingPayProductOfDriverModule extends SpotliveModule {
	public SanjinxingPayProductOfDriverModule(Context context) {
		super(context);
	}

	/**
	 * Static, so every instance shares it. No code here assigns it, so it must hold the product
	 * before the button is pressed. If it is null, pay does nothing.
	 */
	public static MerchantsProduct currentProduct;
	private LinearLayout mainLayout;
	private TextView numTitle;
	private EditText num;
	private AyButton submit;

	/**
	 * Must run before setViewValue, which uses the views found here. The layout is added to the
	 * base class's currentLayout with its params.
	 */
	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context,
				ResourceIds.getId("R.layout.sanjinxing_by_goods_driver"), null);
		currentLayout.addView(mainLayout, params);

		numTitle = (TextView) findViewById(mainLayout, ResourceIds.getId("R.id.sjx_buy_driver_num_title"));
		num = (EditText) findViewById(mainLayout, ResourceIds.getId("R.id.sjx_buy_driver_num"));

		submit = (AyButton) findViewById(mainLayout, ResourceIds.getId("R.id.sjx_buy_driver_submit"));
	}

	/**
	 * The product's TIME attribute goes in under the use-time key, which the order list rows later
	 * read back. If put throws, the exception is ignored and the object is returned as built so
	 * far.
	 */
	private JSONObject makeSubmitOptionsJson() {
		JSONObject jso = null;
		try {
			jso = new JSONObject();
			jso.put("用车时间", SanjinxingTools.getSanjinxingAttrValue(
					currentProduct, "TIME"));
		} catch (Exception e) {
		}
		return jso;
	}

	/**
	 * Written in the submit callback and read later in the Alipay success callback, so it holds
	 * the order number of the most recent submission.
	 */
	String orderNumber;

	/**
	 * A null product does nothing. The quantity is always 1, so the order holds a single Goods
	 * entry.
	 */
	final void pay(final MerchantsProduct product) {
		if (null != product) {

			Goods wuliushijieGoods = MerchantsGoodsDetailsModule
					.getGoodsFromMerchantsGoods(product, null);
			wuliushijieGoods.setGoodsNum(1);

			List<Goods> goodsList = new ArrayList<Goods>();
			goodsList.add(wuliushijieGoods);

			OrderSubmitItem orderSubmitItem = MakeProductOrderTask
					.getOrderSubmitItem(
							goodsList,
							SanjinxingTools.getAddressListByProduct(product));
			// Options and the product name below are read from currentProduct rather than the
			// parameter. The button passes currentProduct, so both refer to the same product.
			orderSubmitItem.setOptions(makeSubmitOptionsJson());
			SuyunSubmitTask ssTask = new SuyunSubmitTask(context,
					orderSubmitItem);

			// The submit goes to the endpoint that returns an order number for Alipay.
			ssTask.setRequestUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao);

			ssTask.setSuyunSubmitSuccessListener(new SuyunSubmitSuccessListener() {

				@Override
				public void onSuccess(String responseStr, final double totalCost) {
					// Set once the server accepts the order, before payment, and set again after a
					// successful payment.
					SuyunOrderListModule.Just_submit_an_order = true;
					try {
						JSONObject jsonObject = new JSONObject(responseStr);
						orderNumber = null;
						if (jsonObject.has("orderNumber")) {
							orderNumber = jsonObject.getString("orderNumber");
						}
						// A missing or empty order number ends the flow here without any message
						// to the user.
						if (orderNumber != null && !orderNumber.equals("")) {

							final String productName = currentProduct
									.getName();

							// context must be an Activity, or this cast throws ClassCastException.
							Fiap mFiap = new Fiap((Activity) context,
									orderNumber, productName.toString(), true);
							mFiap.setAlipayListener(new AlipayListener() {

								@Override
								public void onSuccess() {
									// totalCost comes from the submit response and is passed
									// through unchanged, together with the order number.
									ShoppingPeople.shoppingPeople
											.showPayCallBackModule(
													2,
													totalCost, orderNumber);
									SuyunOrderListModule.Just_submit_an_order = true;
									WuliushijieUserAssetListModule.refreshBids = true;
									AppRefresher.refresh();
								}

								@Override
								public void onFailed() {
									// The failure and cancel dialogs have no cancel button and are
									// never dismissed. Their only action is confirm, which opens
									// the order list so the user can pay later.
									AyDialog ayDialog = new AyDialog(context);
									ayDialog.show("温馨提示",
											"支付失败,您可以到订单列表继续支付");
									ayDialog.hideCancelBtn();
									ayDialog.dialogNeverDismiss();
									ayDialog.setListener(new ConFirmInterface() {

										@Override
										public void excuteConFirm() {
											ShoppingPeople.shoppingPeople
													.showOrderListModule();

										}
									});
								}

								@Override
								public void onCancel() {
									AyDialog ayDialog = new AyDialog(context);
									ayDialog.hideCancelBtn();
									ayDialog.show("温馨提示",
											"支付已取消,您可以到订单列表继续支付");
									ayDialog.dialogNeverDismiss();
									ayDialog.setListener(new ConFirmInterface() {

										@Override
										public void excuteConFirm() {
											ShoppingPeople.shoppingPeople
													.showOrderListModule();

										}
									});
								}
							});
							// The amount charged is the totalCost reported by the submit task, not
							// computed here.
							mFiap.android_pay(totalCost);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailed() {
					Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
				}
			});

			// The task is tagged with the module's taskTag.
			ssTask.executeFirst(taskTag);

		}
	}

	/**
	 * Sets the labels, colours and shapes, and wires the button to pay.
	 */
	private void setViewValue() {
		numTitle.setText("乘车人数");
		num.setHint("请输入");

		numTitle.setTextColor(ThemeColors.slateGray);
		num.setTextColor(ThemeColors.slateGray);

		numTitle.setTextSize(currentTxtSize);
		num.setTextSize(currentTxtSize);
		num.setBackgroundDrawable(ShapeTool.getNormalBtnShape(context, ThemeColors.gray, ThemeColors.white));
		submit.setSpecialBtnByTitleLayoutColor(context, ThemeColors.azure, ThemeColors.silverGray, ThemeColors.white);
		submit.setText("立即支付");
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pay(currentProduct);
			}
		});
	}

	/**
	 * The layout must be built before setViewValue runs, because that method reads the views
	 * initMainLayout finds.
	 */
	@Override
	public void setAndStart(AyTransaction trans) {
		initMainLayout();
		setViewValue();
	}

}
