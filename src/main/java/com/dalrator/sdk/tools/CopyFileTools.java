package com.dalrator.sdk.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.dalrator.sdk.ui.module.task.BaseTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloads a file and opens it with the app that shows its type (a package with the installer).
 */
public class CopyFileTools {

    /**
     * Downloads the URL into a new file of the temporary directory, named after the URL's last
     * segment. Never null: a failed download gives an empty file.
     */
    public static File downLoadFile(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(System.getProperty("java.io.tmpdir"), name == null ? "download" : name);
        try (CloseableHttpClient client = BaseTask.newClient(); OutputStream out = new FileOutputStream(file)) {
            HttpResponse response = client.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() == 200 && response.getEntity() != null) {
                response.getEntity().writeTo(out);
            }
        } catch (IOException | IllegalArgumentException e) {
            file.delete();
        }
        return file;
    }

    /** Opens the file with the app for its type, known by its extension. */
    public static void openFile(File file, Context context) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
