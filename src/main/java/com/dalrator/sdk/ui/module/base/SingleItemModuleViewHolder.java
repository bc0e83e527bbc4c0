package com.dalrator.sdk.ui.module.base;

import android.widget.TextView;

import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;

/**
 * The views of one list or grid cell, kept in the cell's tag.
 */
public class SingleItemModuleViewHolder {

    public SpotliveImageView spotliveImageView;
    public TextView txt_title;
    public TextView txt_subTitle;
    /** The request of the image the cell shows. */
    public PostImageState pis;
}
