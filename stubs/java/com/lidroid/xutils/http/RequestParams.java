// Stand-in for xUtils (not served by any registry): a replacement of the members this app calls.
package com.lidroid.xutils.http;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Headers and body fields of a request; a file makes the body multipart, else it is a form. */
public class RequestParams {
    public final Headers.Builder headers = new Headers.Builder();
    private final FormBody.Builder form = new FormBody.Builder();
    private final MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private boolean hasFile;

    public void addHeader(String name, String value) {
        headers.add(name, value);
    }

    public void addBodyParameter(String name, String value) {
        value = value == null ? "" : value;
        form.add(name, value);
        multipart.addFormDataPart(name, value);
    }

    public void addBodyParameter(String name, File file, String mimeType, String charset) {
        hasFile = true;
        multipart.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.get(mimeType + "; charset=" + charset), file));
    }

    public RequestBody body() {
        return hasFile ? multipart.build() : form.build();
    }
}
