package com.dalrator.sdk.ui.stage;

import com.dalrator.sdk.ui.stage.base.DalratorActivity;

/**
 * The place search screen. The city it searches in is the one of the last location fix, which
 * the navigation screen (SimpleNaviActivity) publishes here.
 */
public class PoiSearchActivity extends DalratorActivity {

    public static String currentCityName;
}
