package com.dalrator.sdk.ui.view.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list inside a PullToRefreshLayout: it tells whether it shows its top (it can be pulled down)
 * or its end (it can be pulled up). An empty list shows both.
 */
public class PullableListView extends ListView {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean canPullDown() {
        return getCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0) != null
                && getChildAt(0).getTop() >= 0;
    }

    public boolean canPullUp() {
        int last = getChildCount() - 1;
        return getCount() == 0 || getLastVisiblePosition() == getCount() - 1 && last >= 0
                && getChildAt(last).getBottom() <= getHeight();
    }
}
