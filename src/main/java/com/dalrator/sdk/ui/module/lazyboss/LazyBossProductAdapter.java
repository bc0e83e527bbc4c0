/*
 * Draws product rows from the shared cart (ShoppingPeople.shoppingPeople): each row shows the
 * product's name and default price, and in edit mode its default stock and cart count. The buttons
 * go through changeNum, which writes the new count to the cart, redraws every row and then tells
 * the listener. Rows are built once as Row holders and reused through the view's tag, with only
 * texts and click handlers set on each draw.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.merchants.BaseListAdapter;

import java.math.BigDecimal;
import java.util.List;

/**
 * Product rows of a booth's page: name and price; with showProductDetailsAndShowEditNum also the
 * stock and the number in the cart, which "－" and "＋" change (the cart listener is then told).
 */
public class LazyBossProductAdapter extends BaseListAdapter {

    private final Context context;
    /**
     * Read only when a Row is built, so it must be set before the first rows are drawn; rows
     * already built keep their visibility.
     */
    private boolean showDetailsAndEditNum;
    private LazyBossProductFragment.LazyBossShoppingCatListener listener;

    public LazyBossProductAdapter(Context context) {
        this.context = context;
    }

    public void showProductDetailsAndShowEditNum() {
        showDetailsAndEditNum = true;
    }

    /** Shows the given list of MerchantsProduct; the list itself is kept, not copied. */
    public void setProducts(List products) {
        setRows(products);
    }

    public void setShoppingCatListener(LazyBossProductFragment.LazyBossShoppingCatListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the product's own id.
        return ((MerchantsProduct) getItem(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view carries its Row in its tag, set in the Row constructor.
        Row row = convertView == null ? new Row() : (Row) convertView.getTag();
        final MerchantsProduct product = (MerchantsProduct) getItem(position);
        MerchantsProduct.MerchantsInventoryItem stock = product.getInventory().getDefaultInventory();
        // A null unit becomes empty, so neither the price nor the stock text gets a unit.
        String unit = stock.quantityUnit == null ? "" : stock.quantityUnit;
        row.name.setText(product.getName());
        // Trailing zeros go and toPlainString avoids exponent form: a price of 10.0 with unit kg
        // shows "¥10/kg", 12.50 with no unit shows "¥12.5".
        row.price.setText("¥" + BigDecimal.valueOf(product.getPricing().getDefaultPrice().price)
                .stripTrailingZeros().toPlainString() + (unit.length() > 0 ? "/" + unit : ""));
        row.details.setText("库存 " + stock.quantity + unit);
        // The count is read from the cart on every draw, so a redraw after changeNum shows the new
        // number.
        row.num.setText(String.valueOf(ShoppingPeople.shoppingPeople.getGoodsNum(product)));
        // Handlers are set on each draw, as a reused row may last have shown another product.
        row.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNum(product, -1);
            }
        });
        row.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNum(product, 1);
            }
        });
        return row.layout;
    }

    private void changeNum(MerchantsProduct product, int change) {
        ShoppingPeople cart = ShoppingPeople.shoppingPeople;
        // Counts never go below zero: 0 with "－" stays 0, 3 with "＋" becomes 4.
        cart.setGoodsNum(product, Math.max(0, cart.getGoodsNum(product) + change));
        // Redraws all rows so the changed count shows.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onUpdateCate();
        }
    }

    /**
     * Holds a row's views; its fields are built before the constructor body runs, each from the
     * adapter's context.
     */
    private class Row {
        final LinearLayout layout = new LinearLayout(context);
        final TextView name = text(16, 0xFF212121);
        final TextView price = text(14, ThemeColors.huozhuRed);
        final TextView details = text(13, ThemeColors.gray);
        final TextView minus = text(20, ThemeColors.gray);
        final TextView num = text(16, 0xFF212121);
        final TextView plus = text(20, ThemeColors.gray);

        Row() {
            int pad = DensityUtil.dip2px(context, 8f);
            layout.setPadding(pad, pad, pad, pad);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(name);
            texts.addView(price);
            texts.addView(details);
            // Weight 1 with zero width gives the texts all the room left after the three 36dp
            // editor squares.
            layout.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            minus.setText("－");
            plus.setText("＋");
            int side = DensityUtil.dip2px(context, 36f);
            for (TextView editor : new TextView[]{minus, num, plus}) {
                editor.setGravity(Gravity.CENTER);
                editor.setVisibility(showDetailsAndEditNum ? View.VISIBLE : View.GONE);
                layout.addView(editor, new LinearLayout.LayoutParams(side, side));
            }
            details.setVisibility(showDetailsAndEditNum ? View.VISIBLE : View.GONE);
            layout.setTag(this);
        }

        private TextView text(int size, int color) {
            TextView text = new TextView(context);
            text.setTextSize(size);
            text.setTextColor(color);
            return text;
        }
    }
}
