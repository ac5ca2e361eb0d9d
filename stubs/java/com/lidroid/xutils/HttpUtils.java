// Stand-in for xUtils (not served by any registry): a replacement of the members this app calls,
// handing the HTTP work on to OkHttp and telling the callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs each request on a new thread through one shared OkHttp client and posts onStart, onLoading,
 * onSuccess and onFailure to the main looper; send yields the body as a string, and download
 * streams the body into a file.
 */
public class HttpUtils {
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)");

    private interface Work<T> {
        T run(Response response) throws IOException;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, new RequestParams(), callBack);
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
        Request.Builder request = new Request.Builder().url(url).headers(params.headers.build());
        if (method == HttpRequest.HttpMethod.POST) {
            request.post(params.body());
        }
        start(request.build(), callBack, response -> response.body().string());
    }

    /** Downloads url into target, with progress; autoRename takes the file name the server gives. */
    public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        // autoResume is ignored in this stub, so the file is always written from the first byte,
        // unlike xUtils, which resumes a partial file with a Range request.
        start(new Request.Builder().url(url).build(), callBack, response -> {
            File file = new File(target);
            Matcher named = FILE_NAME.matcher(String.valueOf(response.header("Content-Disposition")));
            if (autoRename && named.find()) {
                file = new File(file.getParentFile(), named.group(1));
            }
            file.getParentFile().mkdirs();
            long total = response.body().contentLength();
            long current = 0;
            long told = -1;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    current += n;
                    // tell each whole percent once
                    if (total > 0 && current * 100 / total != told) {
                        told = current * 100 / total;
                        long now = current;
                        main.post(() -> callBack.onLoading(total, now, false));
                    }
                }
            }
            return file;
        });
    }

    private <T> void start(Request request, RequestCallBack<T> callBack, Work<T> work) {
        main.post(callBack::onStart);
        new Thread(() -> {
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    HttpException error = new HttpException(response.code(), response.message(), null);
                    main.post(() -> callBack.onFailure(error, response.message()));
                    return;
                }
                ResponseInfo<T> info = new ResponseInfo<>(work.run(response));
                main.post(() -> callBack.onSuccess(info));
            } catch (IOException | RuntimeException e) {
                HttpException error = new HttpException(0, e.getMessage(), e);
                main.post(() -> callBack.onFailure(error, e.getMessage()));
            }
        }).start();
    }
}
