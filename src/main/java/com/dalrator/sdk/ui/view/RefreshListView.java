package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.ui.module.task.BaseTask;

/**
 * A list with pull-to-refresh and load-more. Setting a refresh listener adds the refresh header,
 * which then counts as row 0: pulled down from the top past its height and let go, it calls
 * onRefresh and stays open until onRefreshComplete(). Setting a load-more listener adds the footer:
 * scrolling to the last row shows it and calls onLoadMore until hideFooterView(), or until onLoadMore
 * returns when it started no request (BaseTask). A quick sideways swipe tells the fling listener.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnFlingListener {
        void OnFlingLeft();

        void OnFlingRight();
    }

    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    /** The header follows the finger at this fraction of the distance pulled. */
    private static final int PULL_RATIO = 2;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnFlingListener flingListener;
    private final GestureDetector flingDetector;

    private TextView headerView;
    private int headerHeight;
    private int state = DONE;
    /** Where the pull began, or -1 while no pull is under way. */
    private float pullStartY = -1;

    private TextView footerView;
    private boolean loadingMore;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        super.setOnScrollListener(this);
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (flingListener == null || Math.abs(velocityX) <= 2 * Math.abs(velocityY)) {
                    return false;
                }
                if (velocityX < 0) {
                    flingListener.OnFlingLeft();
                } else {
                    flingListener.OnFlingRight();
                }
                return true;
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        if (headerView == null) {
            headerView = stateText();
            headerView.setHeight(headerHeight);
            setHeaderOpening(0);
            addHeaderView(headerView, null, false);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (footerView == null) {
            footerView = stateText();
            footerView.setHeight(headerHeight);
            footerView.setText("正在加载…");
            footerView.setVisibility(GONE);
            // a list row keeps its height when hidden, so the text that hides sits in a frame
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(footerView);
            addFooterView(frame, null, false);
        }
    }

    public void setOnFlingListener(OnFlingListener listener) {
        flingListener = listener;
    }

    /** The refresh has ended: the header closes and the list can be pulled again. */
    public void onRefreshComplete() {
        state = DONE;
        if (headerView != null) {
            setHeaderOpening(0);
        }
    }

    /** The load-more has ended: the footer goes and the next scroll to the end loads again. */
    public void hideFooterView() {
        loadingMore = false;
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    private TextView stateText() {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextColor(ThemeColors.gray);
        return text;
    }

    /** Shows the header this many pixels open (0: closed; headerHeight: fully open). */
    private void setHeaderOpening(int opening) {
        headerView.setPadding(0, opening - headerHeight, 0, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        flingDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshListener != null && state != REFRESHING) {
            trackPull(event);
        }
        return super.onTouchEvent(event);
    }

    private void trackPull(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullStartY < 0 && getFirstVisiblePosition() == 0) {
                    pullStartY = event.getY();
                }
                if (pullStartY >= 0) {
                    int opening = Math.max(0, (int) (event.getY() - pullStartY) / PULL_RATIO);
                    state = opening >= headerHeight ? RELEASE_TO_REFRESH : opening > 0 ? PULL_TO_REFRESH : DONE;
                    headerView.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
                    setHeaderOpening(opening);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                if (state == RELEASE_TO_REFRESH) {
                    state = REFRESHING;
                    headerView.setText("正在刷新…");
                    setHeaderOpening(headerHeight);
                    refreshListener.onRefresh();
                } else {
                    onRefreshComplete();
                }
                break;
        }
    }

    /** A scroll that comes to rest with the last row in view asks for more; one that sent nothing has ended. */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && loadMoreListener != null && !loadingMore && state != REFRESHING
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= getCount() - 1) {
            loadingMore = true;
            footerView.setVisibility(VISIBLE);
            int startedBefore = BaseTask.started();
            loadMoreListener.onLoadMore();
            if (BaseTask.started() == startedBefore) {
                hideFooterView();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
