package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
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

    /** A plain coloured button: normalColor, pressedColor while pressed or disabled, textColor. */
    public void setSpecialBtnByTitleLayoutColor(Context context, int normalColor, int pressedColor, int textColor) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        background.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(pressedColor));
        background.addState(new int[0], new ColorDrawable(normalColor));
        setBackground(background);
        setTextColor(textColor);
    }

    /** A button of the title bar: white text on the bar's colour, the bar lighter while pressed. */
    public void setTranBgBtn(Context context) {
        setSpecialBtnByTitleLayoutColor(context, Color.TRANSPARENT, 0x33FFFFFF, ThemeColors.white);
    }

    /** The default look: slate grey text on white, light grey while pressed. */
    public void setDefaultView(Context context) {
        setSpecialBtnByTitleLayoutColor(context, ThemeColors.white, ThemeColors.lightGray, ThemeColors.slateGray);
    }
}
