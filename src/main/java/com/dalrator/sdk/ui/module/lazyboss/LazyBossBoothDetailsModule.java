package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

/**
 * The booth's page (module UiModuleIds.BOOTH_DETAILS_MODULE). The screen that opens it hands it
 * the booth in currentBooth first.
 */
public class LazyBossBoothDetailsModule extends SpotliveModule {

    /** The booth to show. */
    public static Merchants currentBooth;

    public LazyBossBoothDetailsModule(Context context) {
        super(context);
    }
}
