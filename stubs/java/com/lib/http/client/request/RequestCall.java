/*
 * Part of the HTTP helper stand-in (see HttpClientHolder): one built form POST, sent on the shared
 * OkHttpClient; its outcome is delivered to the callback on the main thread.
 */
package com.lib.http.client.request;

import android.os.Handler;
import android.os.Looper;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;
    private final int id;
    private Call call;

    public RequestCall(String url, Map<String, String> params, int id) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        this.request = new Request.Builder().url(url).post(body.build()).build();
        this.id = id;
    }

    public <T> void execute(final Callback<T> callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
            }
        });
        call = HttpClientHolder.getClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                deliverError(callback, failed, e);
            }

            @Override
            public void onResponse(Call done, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, done, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private <T> void deliverError(final Callback<T> callback, final Call failed, final Exception e) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(failed, e, id);
                callback.onAfter(id);
            }
        });
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
