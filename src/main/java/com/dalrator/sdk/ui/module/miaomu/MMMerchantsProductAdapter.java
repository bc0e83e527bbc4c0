/*
 * Builds each product row in code as a vertical LinearLayout with 8dp padding: the name, then one
 * red line of price, unit and brand. New rows keep their two text views in a RowViews tag, and
 * reused rows take them back from it, so getView only sets texts. Item ids are the products' own
 * ids rather than their positions.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.merchants.BaseListAdapter;

import java.math.BigDecimal;
import java.util.List;

/**
 * Rows of a product list: the product's name over its price per unit and its brand.
 */
public class MMMerchantsProductAdapter extends BaseListAdapter {

    private final Context context;

    public MMMerchantsProductAdapter(Context context) {
        this.context = context;
    }

    /** Shows the given list of MerchantsProduct; the list itself is kept, not copied. */
    public void setMdatas(List products) {
        setRows(products);
    }

    @Override
    public long getItemId(int position) {
        // The id follows the product, not its position; the row's item must be a MerchantsProduct.
        return ((MerchantsProduct) getItem(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViews row;
        if (convertView == null) {
            row = new RowViews();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // 8dp turned into pixels for this screen's density.
            int pad = DensityUtil.dip2px(context, 8f);
            layout.setPadding(pad, pad, pad, pad);
            row.name = new TextView(context);
            row.name.setTextSize(16);
            row.name.setTextColor(0xFF212121);
            layout.addView(row.name);
            row.price = new TextView(context);
            row.price.setTextSize(14);
            row.price.setTextColor(ThemeColors.huozhuRed);
            layout.addView(row.price);
            layout.setTag(row);
            convertView = layout;
        } else {
            row = (RowViews) convertView.getTag();
        }
        MerchantsProduct product = (MerchantsProduct) getItem(position);
        row.name.setText(product.getName());
        // stripTrailingZeros drops the zeros of the decimal form and toPlainString keeps it out of
        // exponent notation: 12.50 shows as "¥12.5", 100.0 as "¥100".
        String price = "¥" + BigDecimal.valueOf(product.getPricing().getDefaultPrice().price)
                .stripTrailingZeros().toPlainString();
        String unit = product.getInventory().getDefaultInventory().quantityUnit;
        // A null or empty unit leaves the bare price, with no trailing "/".
        if (unit != null && unit.length() > 0) {
            price += "/" + unit;
        }
        // Two spaces part the price from the brand.
        row.price.setText(price + "  " + product.getBrand());
        return convertView;
    }

    private static class RowViews {
        TextView name;
        TextView price;
    }
}
