package com.dalrator.sdk.ui.module.login;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of an upload (UploadFilesAndMapTask) from local image paths.
 */
public class UploadFile {

    /** One java.io.File per path, in order. */
    public static List getUploadFiles(List imagePaths) {
        List files = new ArrayList();
        for (Object path : imagePaths) {
            files.add(new File((String) path));
        }
        return files;
    }
}
