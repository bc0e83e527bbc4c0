package com.dalrator.sdk.ui.module.suyun;

import android.content.res.Resources;

/**
 * First step of the delivery order flow. Of it the app has only the size of its icons, which the
 * freight rows share: 24dp, in pixels.
 */
public class SuyunOrderStep1Module {

    public static int drawableSize = (int) (24 * Resources.getSystem().getDisplayMetrics().density);
}
