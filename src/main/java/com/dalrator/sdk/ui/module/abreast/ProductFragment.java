package com.dalrator.sdk.ui.module.abreast;

import android.support.v4.app.Fragment;

import com.dalrator.sdk.pay.ShoppingCatButton;

/**
 * Base of the product list pages. The cart button handed to it shows the cart's count again each
 * time the page comes back on screen (the cart may have changed elsewhere meanwhile).
 */
public class ProductFragment extends Fragment {

    private ShoppingCatButton shoppingCat;

    public void setShoppingCatView(ShoppingCatButton shoppingCat) {
        this.shoppingCat = shoppingCat;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shoppingCat != null) {
            shoppingCat.updateShoppingCatNum();
        }
    }
}
