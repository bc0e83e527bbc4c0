package com.dalrator.sdk.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

/**
 * Holds a PullableListView (its first child). Pulled down at the list's top, or up at its end,
 * further than PULL_DP and let go, the list stays moved and the listener is asked to refresh or to
 * load more, until refreshFinish or loadmoreFinish. The list follows the finger at half the
 * distance.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private static final int PULL_DP = 48;

    private OnRefreshListener listener;
    private final float pullDistance;
    private float downY;
    /** A refresh or load runs: the list waits for its end. */
    private boolean busy;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = PULL_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** The refresh ended (refreshResult 0: it went through): the list goes back. */
    public void refreshFinish(int refreshResult) {
        finish();
    }

    /** The load ended (refreshResult 0: it went through): the list goes back. */
    public void loadmoreFinish(int refreshResult) {
        finish();
    }

    private void finish() {
        busy = false;
        getChildAt(0).setTranslationY(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        PullableListView list = (PullableListView) getChildAt(0);
        float pulled = (event.getY() - downY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!busy && (pulled > 0 && list.canPullDown() || pulled < 0 && list.canPullUp())) {
                    list.setTranslationY(pulled);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moved = list.getTranslationY();
                if (busy || moved == 0) {
                    break;
                }
                if (listener != null && Math.abs(moved) >= pullDistance) {
                    busy = true;
                    list.setTranslationY(Math.signum(moved) * pullDistance);
                    if (moved > 0) {
                        listener.onRefresh(this);
                    } else {
                        listener.onLoadMore(this);
                    }
                } else {
                    list.setTranslationY(0);
                }
                // the list does not take a pull's end as a tap
                event.setAction(MotionEvent.ACTION_CANCEL);
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
