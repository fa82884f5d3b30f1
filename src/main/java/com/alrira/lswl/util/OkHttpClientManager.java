/*
 * One shared OkHttpClient behind two calls. getAsyn and postAsyn build a request and hand it to
 * deliver, which enqueues it and posts the outcome to the main thread through a Handler. Non-2xx
 * statuses are turned into IOExceptions, so callers see only a body or a failure.
 */
package com.alrira.lswl.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GET and form POST; the callbacks run on the main thread.
 */
public class OkHttpClientManager {
    /**
     * One client for every call, so connections and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper so that callbacks can touch views.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface StringCallback {
        void onResponse(String response);

        void onFailure(Request request, IOException e);
    }

    public static void getAsyn(String url, StringCallback callback) {
        deliver(new Request.Builder().url(url).build(), callback);
    }

    public static void postAsyn(String url, StringCallback callback, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        // The map's order decides the order of form fields; a HashMap gives no fixed order.
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        deliver(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    private static void deliver(Request request, StringCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every failure, from the network or from a status, reaches the caller on the main
                // thread.
                handler.post(() -> callback.onFailure(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A 500 reply, for example, becomes "HTTP 500" and takes the failure path,
                        // so onResponse only ever receives a 2xx body.
                        throw new IOException("HTTP " + response.code());
                    }
                    // Read on the OkHttp thread before posting, because the body cannot be read
                    // after the response is closed.
                    String body = response.body().string();
                    handler.post(() -> callback.onResponse(body));
                } catch (IOException e) {
                    // Goes through the same failure path, which also moves the call to the main
                    // thread.
                    onFailure(call, e);
                } finally {
                    // Closed on every path, including after the body has been read.
                    response.close();
                }
            }
        });
    }
}
