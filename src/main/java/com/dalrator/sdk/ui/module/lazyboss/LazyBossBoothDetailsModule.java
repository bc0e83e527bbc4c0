package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;

/**
 * The booth's page (module UiModuleIds.BOOTH_DETAILS_MODULE): its category browser, titled with
 * the booth's name. The screen that opens it hands it the booth in currentBooth first.
 */
public class LazyBossBoothDetailsModule extends LazyBossTwoLevelCateModule {

    public LazyBossBoothDetailsModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        if (currentBooth != null) {
            setTitle(currentBooth.getName());
        }
        super.setAndStart(transaction);
    }
}
