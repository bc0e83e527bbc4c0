package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.dalrator.apps.main.ThemeColors;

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

    /** The default look: slate grey text on white, light grey while pressed. */
    public void setDefaultView(Context context) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(ThemeColors.lightGray));
        background.addState(new int[0], new ColorDrawable(ThemeColors.white));
        setBackground(background);
        setTextColor(ThemeColors.slateGray);
    }
}
