package com.dalrator.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * A row of tabs that scrolls sideways. The left shade shows while tabs are hidden on the left,
 * the right shade while tabs are hidden on the right.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private View content;
    private ImageView shadeLeft;
    private ImageView shadeRight;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** content: the row of tabs inside; column: the view that holds this and the shades. */
    public void setParam(Activity activity, int screenWidth, View content, ImageView shadeLeft,
                         ImageView shadeRight, View column) {
        this.content = content;
        this.shadeLeft = shadeLeft;
        this.shadeRight = shadeRight;
        updateShades();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateShades();
    }

    private void updateShades() {
        if (content != null) {
            shadeLeft.setVisibility(getScrollX() > 0 ? VISIBLE : GONE);
            shadeRight.setVisibility(content.getWidth() > getScrollX() + getWidth() ? VISIBLE : GONE);
        }
    }
}
