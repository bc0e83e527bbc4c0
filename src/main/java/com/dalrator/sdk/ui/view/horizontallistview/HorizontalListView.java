/*
 * Lays out every item of a list adapter in one row, each at its natural width, and scrolls that
 * row by a pixel offset that touch drags change. A data change or a new adapter resets the offset
 * to zero and requests layout. Each layout detaches all children, offers them back to the adapter
 * as convert views, adds what the adapter returns, then clamps the offset to the content width and
 * places the children from left to right. Touch handling only updates the offset and requests
 * layout, so the offset takes effect in onLayout.
 */
package com.dalrator.sdk.ui.view.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the adapter's views side by side, left to right, dragged sideways when they are
 * wider than the list; a tap on them is a tap on the row that holds the list. Each layout asks
 * the adapter again, handing it the views it made before.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Children detached at the start of a layout. They are offered back to the adapter in their
     * old order and emptied before the layout ends.
     */
    private final List<View> recycled = new ArrayList<View>();
    /** How far the views are scrolled to the left, in pixels. */
    private int scrollOffset;
    /**
     * Finger x at the down event, then at each move that scrolled. Moves under the touch slop
     * leave it unchanged, so small moves add up from the down point.
     */
    private float lastTouchX;
    /**
     * Set once a move passes the touch slop and kept until the next down; it stops the up event
     * from passing a tap to the row.
     */
    private boolean dragged;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any change scrolls back to the first item and lays the views out again from the new
            // data.
            scrollOffset = 0;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter's changes no longer reach this list.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Runs even with a null adapter, so the list empties on the next layout.
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // the list keeps no selection
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        // Detaching in layout avoids requesting another layout from inside this one.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        int height = bottom - top;
        int contentWidth = 0;
        for (int position = 0; position < count; position++) {
            // Views are taken from the front in child order, so with an unchanged count the view
            // that showed position 0 is offered again for position 0.
            View child = adapter.getView(position, recycled.isEmpty() ? null : recycled.remove(0), this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
            // An unspecified width gives each child its own width; the height is capped at the
            // list's.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            contentWidth += child.getMeasuredWidth();
        }
        // Views left over after the count shrinks are dropped here.
        recycled.clear();
        // Example: content 900 px wide in a 400 px list allows 0 to 500, so 650 becomes 500.
        // Content narrower than the list gives a negative upper bound, and the offset becomes 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentWidth - (right - left)));
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    /** A drag scrolls the views; a tap goes to the clickable view that holds the list (its row). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger goes left, which raises the offset and moves the views
                // left.
                int dx = (int) (lastTouchX - event.getX());
                // Example with a slop of 8 px: a move 5 px from the down point does nothing, and
                // one at 10 px scrolls by 10. After that, every move scrolls.
                if (dragged || Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragged = true;
                    scrollOffset += dx;
                    lastTouchX = event.getX();
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Runs only for a tap. The first clickable ancestor view gets the click, and the
                // walk stops at a parent that is not a view.
                for (ViewParent p = getParent(); !dragged && p instanceof View; p = p.getParent()) {
                    if (((View) p).isClickable()) {
                        ((View) p).performClick();
                        break;
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
