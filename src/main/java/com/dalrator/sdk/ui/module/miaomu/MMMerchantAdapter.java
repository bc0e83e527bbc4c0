/*
 * Builds each booth row in code as a horizontal LinearLayout: a picture cropped to a 4:3 box on
 * the left, then a column of name over province that takes the rest of the width. Rows are
 * recycled: a new row builds its views once and keeps them in a RowViews tag, and a reused row
 * takes them back from that tag, so getView only refills texts, picture and address visibility.
 * The picture's URL comes from MousekeTools, built from the booth's first image id and imageWidth.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.merchants.BaseListAdapter;

import java.util.List;

/**
 * Rows of a booth list: the booth's first picture, then its name over its address.
 */
public class MMMerchantAdapter extends BaseListAdapter {

    private final Context context;
    private final int imageWidth;
    private final int padding;
    /**
     * Read on every bind, so after a change the rows follow once the list redraws them.
     */
    private boolean hideAddress;

    /** imageWidth: side of the booth's picture; padding: space around a row's parts, in pixels. */
    public MMMerchantAdapter(Context context, int imageWidth, int padding) {
        this.context = context;
        this.imageWidth = imageWidth;
        this.padding = padding;
    }

    /** Shows the given list of Merchants; the list itself is kept, not copied. */
    public void setItems(List merchants) {
        setRows(merchants);
    }

    /** true: the rows show no address. */
    public void hideAddress(boolean hide) {
        hideAddress = hide;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViews row;
        if (convertView == null) {
            row = new RowViews();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            row.image = new SpotliveImageView(context);
            row.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The picture's height is three quarters of its width, by integer division: 160 gives
            // 120, 150 gives 112.
            layout.addView(row.image, new LinearLayout.LayoutParams(imageWidth, imageWidth * 3 / 4));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, padding, 0);
            row.name = new TextView(context);
            row.name.setTextSize(16);
            row.name.setTextColor(0xFF212121);
            texts.addView(row.name);
            row.address = new TextView(context);
            row.address.setTextSize(13);
            row.address.setTextColor(ThemeColors.gray);
            texts.addView(row.address);
            // Width 0 with weight 1 gives the text column all the width the picture and the
            // paddings leave.
            layout.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // The tag is the only way a reused row finds its views again; the cast back to
            // RowViews below relies on it.
            layout.setTag(row);
            convertView = layout;
        } else {
            row = (RowViews) convertView.getTag();
        }
        Merchants booth = (Merchants) getItem(position);
        row.name.setText(booth.getName());
        MerchantsImage image = booth.getFirstImg();
        PostImageState pis = null;
        String url = null;
        if (image != null) {
            // The width asked for is the row's imageWidth, passed as text.
            pis = MousekeTools.getImagePis(image.id, "0", String.valueOf(imageWidth), "image", "0_0");
            url = MousekeTools.makeImageUrl(null, null, pis);
        }
        // a reused row must not keep the picture of the booth it showed before
        row.image.setImageDrawable(null);
        // A booth with no first picture passes an empty id and a null URL and state.
        row.image.setImageUrl(image == null ? "" : image.id, url, pis, null, null);
        MerchantsAddress address = booth.getFirstAddress();
        // A booth with no address gets an empty line rather than the previous row's text.
        row.address.setText(address == null ? "" : address.province);
        // Set on each bind, so a reused row never keeps the visibility it had; GONE also frees the
        // line's space.
        row.address.setVisibility(hideAddress ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Holds the three views a row refills.
     */
    private static class RowViews {
        SpotliveImageView image;
        TextView name;
        TextView address;
    }
}
