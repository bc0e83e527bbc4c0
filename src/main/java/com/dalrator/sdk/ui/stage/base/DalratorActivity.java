package com.dalrator.sdk.ui.stage.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base activity of the SDK screens.
 */
public class DalratorActivity extends FragmentActivity {
}
