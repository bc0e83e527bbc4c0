/*
 * Shows orders read through LazyBossSaveOrderTools in a list, with a scanner button in the title
 * bar and a no-orders placeholder when the list is empty. setAndStart builds the layout and
 * creates the adapter, then shows the login UI if a login is required. loginSuccess and
 * spotliveOnResume both reload the list through getOrders, which uses the adapter from
 * initMainLayout, so setAndStart must run before either callback. On resume with a logged-in user,
 * the adapter also re-queries the status of the order held in its static invoiceNumber.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.UiModuleIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LazyBossLogisticsOrderModule extends SpotliveModule {

    private LazyBossOrderAdapter bossOrderAdapter;
    private List showItems;
    private LazyBossSaveOrderTools orderTools;

    public LazyBossLogisticsOrderModule(Context context) {
        super(context);
        listView = new RefreshListView(context);
        // A gray divider at alpha 25 of 255 gives a faint line, and getRightSize scales its
        // height.
        Drawable dividerColor = new ColorDrawable(Color.GRAY);
        int dividerHeight = (int) MousekeTools.getRightSize(16, 0, 0);
        dividerColor.setAlpha(25);
        listView.setDivider(dividerColor);
        listView.setDividerHeight(dividerHeight);
        // Starts as an empty list so the adapter has data before the first getOrders call replaces
        // it.
        showItems = new ArrayList<OrderResponseItem>();
        orderTools = new LazyBossSaveOrderTools(context);
    }

    @Override
    public void loginSuccess() {
        super.loginSuccess();
        getOrders();
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        initMainLayout();
        // Nothing is loaded here; the list fills on loginSuccess or on the next spotliveOnResume.
        if (DalratorLoginAdapter.needLogin(transaction, null, true)) {
            showLoginUi();
            UserInfoModule.isLogining = true;
            return;
        }
    }

    /**
     * 扫码按钮
     */
    private void editQrcode() {
        title_qrcode.setImageResource(ResourceIds.getId("R.drawable.scanner_icon"));
        title_qrcode.setVisibility(View.VISIBLE);
        title_qrcode.setEnabled(true);
        title_qrcode.setClickable(true);
        title_qrcode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SpotLiveEngine.cameraKey = 7;
                MousekeTools.displayNextUi(null, null,
                        UiModuleIds.SCANNER_MODULE, null, null,
                        SpotLiveEngine.userInfo, null, context);
            }
        });
    }

    private void initMainLayout() {
        editQrcode();
        currentLayout.addView(listView, params);
        bossOrderAdapter = new LazyBossOrderAdapter(context);
        bossOrderAdapter.setOrders(showItems);
        // Replaces the adapter's default of OrderResponseItem.ROLE_BUYER; getView copies this role
        // onto each item before picking which products to show.
        bossOrderAdapter.setRole(3);
        listView.setAdapter(bossOrderAdapter);
    }

    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        if (!DalratorLoginAdapter.hasLogin()) {
            showLoginUi();
        } else {
            hideLoginUi();
            if (bossOrderAdapter != null)
                bossOrderAdapter.postOrderStateRequest();// 刷新订单状态
        }
        // Reloads even when logged out, so the list always reflects what orderTools currently
        // returns.
        getOrders();// 刷新列表
    }

    private void getOrders() {
        // showItems is reassigned, so the adapter is handed the new reference before
        // notifyDataSetChanged, and checkOrder then reads the same list.
        showItems = orderTools.readyToReader();
        bossOrderAdapter.setOrders(showItems);
        bossOrderAdapter.notifyDataSetChanged();
        checkOrder();
    }

    @Override
    public void updateList() {
        super.updateList();
        hideNodataLayout();
    }

    private void checkOrder() {
        // A null result from orderTools is treated like an empty one and shows the no-orders text.
        if (showItems != null && showItems.size() > 0) {
            hideNodataLayout();
        } else {
            showNodataLayout();
            setNodataDesc("暂无订单");
        }
    }
}
