package com.dalrator.sdk.ui.module.dazibao;

/**
 * The request codes of the picture screens a module starts for a result. The stage
 * (SpotliveTabBarRootActivity) hands their results to the module on screen by these codes.
 */
public class DazibaoModule {

    /** A picture picked from the gallery; its path goes to sendInitImageMessage. */
    public static final int RESULT_LOAD_IMAGE = 1001;
    /** A photo taken with DalratorCamera; its path goes to sendInitImageMessage. */
    public static final int RESULT_TAKE_PHOTO = 1002;
    /** A picture cropped with CropImageActivity; its path goes to sendCropImageMessage. */
    public static final int RESULT_CropImage = 1003;
    /** A picture picked from the gallery for the scanner to decode; the scanner reads it itself. */
    public static final int RESULT_DECODE_IMAGE_ZXING_onScanner = 1004;
}
