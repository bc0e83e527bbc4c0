package com.dalrator.sdk.tools;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations of the share panel: in from below its place and out to below it.
 */
public class AnimationTools {

    private static final long DURATION_MS = 300;

    public static Animation inFromBottomAnimation() {
        return slide(1f, 0f);
    }

    public static Animation outToBottomAnimation() {
        return slide(0f, 1f);
    }

    /** Moves the view vertically between two offsets given in its own heights. */
    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION_MS);
        return animation;
    }
}
