package com.dalrator.sdk.ui.module.lazyboss;

/**
 * The product pages of a booth's page share this listener type.
 */
public class LazyBossProductFragment {

    /** The cart changed: its owner shows the cart's new count. */
    public interface LazyBossShoppingCatListener {
        void onUpdateCate();
    }
}
