package com.dalrator.sdk.ui.module.base;

import android.widget.TextView;

import com.dalrator.sdk.tools.imagecache.SpotliveImageView;

/**
 * The views of one list or grid cell, kept in the cell's tag.
 */
public class SingleItemModuleViewHolder {

    public SpotliveImageView spotliveImageView;
    public TextView txt_title;
}
