package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * POSTs a multipart form to the URL set with setCurrentUrl: one text part per map entry (a null
 * value is sent empty) and one file part per file, named file0, file1, ...
 */
public class UploadFilesAndMapTask extends BaseTask {

    private final List files;
    private final Map params;
    private String url;

    /** files: java.io.File entries, or null. */
    public UploadFilesAndMapTask(Context context, List files, Map params) {
        super(context);
        this.files = files;
        this.params = params;
    }

    public void setCurrentUrl(String url) {
        this.url = url;
    }

    @Override
    protected HttpUriRequest createRequest() {
        MultipartEntityBuilder form = MultipartEntityBuilder.create().setCharset(StandardCharsets.UTF_8);
        ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            form.addTextBody(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue()), text);
        }
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                form.addBinaryBody("file" + i, (File) files.get(i));
            }
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(form.build());
        return post;
    }
}
