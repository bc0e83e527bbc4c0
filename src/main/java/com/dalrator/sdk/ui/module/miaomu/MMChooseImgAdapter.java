package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a picture grid: the chosen pictures (local paths; until one is chosen, the pictures
 * already stored, as MerchantsImage records), at most maxCount of them, then an "add" cell while
 * there is room. The grid's last cell opens the photo sheet.
 */
public class MMChooseImgAdapter extends BaseAdapter {

    private final Context context;
    private final int space;
    private int column = 1;
    private int maxCount = Integer.MAX_VALUE;
    private List imageUrls = new ArrayList();
    private List merchantsImages = new ArrayList();

    /** space: the grid's padding and spacing between cells, in pixels. */
    public MMChooseImgAdapter(Context context, int space) {
        this.context = context;
        this.space = space;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setImageUrls(List imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setImageList(List merchantsImages) {
        this.merchantsImages = merchantsImages;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** The pictures shown: the chosen ones, else the stored ones. */
    private List shown() {
        List images = imageUrls.isEmpty() ? merchantsImages : imageUrls;
        return images.size() > maxCount ? images.subList(0, maxCount) : images;
    }

    @Override
    public int getCount() {
        int count = shown().size();
        return count < maxCount ? count + 1 : count;
    }

    /** A path, a MerchantsImage, or null for the add cell. */
    @Override
    public Object getItem(int position) {
        return position < shown().size() ? shown().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = (SpotliveTabBarRootActivity.getScreenWidth() - space * (column + 1)) / column;
        Object image = getItem(position);
        View cell;
        if (image == null) {
            TextView add = new TextView(context);
            add.setText("添加图片");
            add.setGravity(Gravity.CENTER);
            add.setTextColor(ThemeColors.gray);
            add.setBackgroundColor(ThemeColors.lightGray);
            cell = add;
        } else {
            SpotliveImageView view = new SpotliveImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (image instanceof MerchantsImage) {
                String id = ((MerchantsImage) image).id;
                view.setImageUrl(id, MousekeTools.makeImageUrl(null, null,
                        MousekeTools.getImagePis(id, "0", String.valueOf(size), "image", "0_0")), null, null, null);
            } else {
                view.setImageBitmap(decode((String) image, size));
            }
            cell = view;
        }
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        return cell;
    }

    /** The picture at the path, scaled down by a power of two to about the cell's size. */
    private static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= size
                && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
