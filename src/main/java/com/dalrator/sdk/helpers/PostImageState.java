package com.dalrator.sdk.helpers;

/**
 * What an image request asks the server for: the id of what the image belongs to, the native flag
 * ("0"), the size and the type ("item", "flyer", "explorer", ...). MousekeTools.makeImageUrl turns
 * it into the image's URL.
 */
public class PostImageState {

    private String id;
    private String ayNative;
    private String size;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAyNative() {
        return ayNative;
    }

    public void setAyNative(String ayNative) {
        this.ayNative = ayNative;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
