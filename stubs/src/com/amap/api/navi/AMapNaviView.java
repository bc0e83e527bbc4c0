package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the AMap navigation SDK 1.x navigation view: a plain view with no map, showing in a
 * line what the navigator (AMapNavi) is doing. A tap on it asks to leave navigation (the listener's
 * onNaviCancel); the screen stays on while it is resumed.
 */
public class AMapNaviView extends FrameLayout {

    private static final String STATE_KEY = "com.amap.api.navi.AMapNaviView.state";

    private final TextView state;
    private AMapNaviViewListener listener;

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = new TextView(context);
        state.setGravity(Gravity.CENTER);
        state.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNaviCancel();
                }
            }
        });
        addView(state, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the line saved before the activity was recreated, and binds the view to the navigator. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            state.setText(savedInstanceState.getCharSequence(STATE_KEY));
        }
        AMapNavi.getInstance(getContext()).view = this;
    }

    public void onResume() {
        setKeepScreenOn(true);
    }

    public void onPause() {
        setKeepScreenOn(false);
    }

    public void onDestroy() {
        AMapNavi navi = AMapNavi.getInstance(getContext());
        if (navi.view == this) {
            navi.view = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putCharSequence(STATE_KEY, state.getText());
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    void show(String line) {
        state.setText(line);
    }
}
