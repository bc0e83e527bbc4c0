package com.dalrator.sdk.tools.merchants;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image record of a booth or product, as the server lists it.
 */
public class MerchantsImage {

    /** Width in pixels asked of the server for a thumbnail. */
    private static final String THUMB_SIZE = "200";

    public String id;

    /** Loads the image's thumbnail from the server into the view. */
    public void showPimgthumb(SpotliveImageView imageView) {
        PostImageState pis = MousekeTools.getImagePis(id, "0", THUMB_SIZE, "image", "0_0");
        imageView.setImageUrl(id, MousekeTools.makeImageUrl(null, null, pis), pis, null, null);
    }

    /**
     * Parses an "images" array text. A text that is not an array gives the images read before the
     * error.
     */
    public static List getMerchantsImages(String json) {
        List list = new ArrayList();
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jo = arr.getJSONObject(i);
                MerchantsImage image = new MerchantsImage();
                image.id = jo.optString("id");
                list.add(image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
