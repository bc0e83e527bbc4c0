package com.dalrator.sdk.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;

/**
 * The cart button: the cart's picture with a badge at its corner that tells how many pieces the
 * cart holds (no badge while it is empty).
 */
public class ShoppingCatButton extends RelativeLayout {

    private final ImageView image;
    private final TextView badge;

    public ShoppingCatButton(Context context) {
        this(context, null);
    }

    public ShoppingCatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        badge = new TextView(context);
        badge.setTextSize(10);
        badge.setTextColor(ThemeColors.white);
        badge.setBackgroundColor(ThemeColors.huozhuRed);
        badge.setGravity(Gravity.CENTER);
        LayoutParams corner = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        corner.addRule(ALIGN_PARENT_TOP);
        corner.addRule(ALIGN_PARENT_RIGHT);
        addView(badge, corner);
        updateShoppingCatNum();
    }

    public void setShoppingCatImage(int resId) {
        image.setImageResource(resId);
    }

    /** Shows the number of pieces now in the cart. */
    public void updateShoppingCatNum() {
        int count = ShoppingPeople.shoppingPeople.getGoodsCount();
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
