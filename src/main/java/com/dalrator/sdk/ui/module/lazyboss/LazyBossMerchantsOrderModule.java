/*
 * Merchants order list built on BaseFetchOrderListViewModule, which this class gives a
 * LazyBossOrderAdapter and asks to fetch orders when no login is required. On resume, a logged-in
 * user's adapter re-queries the status of the order held in its static invoiceNumber.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.UiModuleIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewModule;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;

/**
 * 招商订单module
 * 
 */
public class LazyBossMerchantsOrderModule extends BaseFetchOrderListViewModule {

    private LazyBossOrderAdapter bossOrderAdapter;

    public LazyBossMerchantsOrderModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        // The base setup runs first, then the adapter is attached, so getOrders below has an
        // adapter to fill.
        super.setAndStart(transaction);
        bossOrderAdapter = new LazyBossOrderAdapter(context);
        setFetchOrderListAdapter(bossOrderAdapter);
        // mustLogin is inherited; when a login is required the fetch is skipped and
        // UserInfoModule.isLogining is set.
        if (DalratorLoginAdapter.needLogin(transaction, null, mustLogin)) {
            showLoginUi();
            UserInfoModule.isLogining = true;
        } else
            getOrders(false, null);
    }

    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        if (!DalratorLoginAdapter.hasLogin()) {
            showLoginUi();
        } else {
            hideLoginUi();
            // Null until setAndStart has run, hence the check.
            if (bossOrderAdapter != null)
                bossOrderAdapter.postOrderStateRequest();// 刷新订单状态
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

}
