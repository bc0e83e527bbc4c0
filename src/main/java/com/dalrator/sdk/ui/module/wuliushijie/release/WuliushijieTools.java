package com.dalrator.sdk.ui.module.wuliushijie.release;

import com.dalrator.sdk.engine.CurrentApp;

/**
 * Helpers of the freight app (Wuliushijie): which of its builds runs, the shipper's (huozhu) or a
 * driver's (siji).
 */
public class WuliushijieTools {

    public static boolean isHuozhuOnWuliushijie() {
        return CurrentApp.currentAppIsWuliushijie();
    }

    /** The drivers' build is the Sanjinxing driver app, which lists the freight app's goods for drivers. */
    public static boolean isSijiOnWuliushijie() {
        return CurrentApp.currentAppIsSanjinxing_Driver();
    }
}
