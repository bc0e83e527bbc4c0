package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The SDK's text button.
 */
public class AyButton extends Button {

    public AyButton(Context context) {
        super(context);
    }

    public AyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
