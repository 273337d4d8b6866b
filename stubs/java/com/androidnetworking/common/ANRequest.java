// Stand-in for Fast Android Networking's request: query parameters go on the URL, body parameters
// in a form body, a download writes the body to dirPath/fileName. The given OkHttpClient does the
// work on its own threads and every callback is posted to the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ANRequest {

    private interface BodyHandler {
        void handle(Response response) throws Exception;
    }

    private final Builder builder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ANRequest(Builder builder) {
        this.builder = builder;
    }

    public void getAsString(final StringRequestListener listener) {
        execute(new BodyHandler() {
            @Override
            public void handle(Response response) throws Exception {
                final String body = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(body);
                    }
                });
            }
        }, listener::onError);
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        execute(new BodyHandler() {
            @Override
            public void handle(Response response) throws Exception {
                final JSONObject json = new JSONObject(response.body().string());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(json);
                    }
                });
            }
        }, listener::onError);
    }

    public void startDownload(final DownloadListener listener) {
        execute(new BodyHandler() {
            @Override
            public void handle(Response response) throws Exception {
                File dir = new File(builder.dirPath);
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(new File(dir, builder.fileName))) {
                    out.write(response.body().bytes());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadComplete();
                    }
                });
            }
        }, listener::onError);
    }

    private interface ErrorSink {
        void onError(ANError error);
    }

    private void execute(final BodyHandler handler, final ErrorSink errors) {
        Request.Builder request = new Request.Builder().url(builder.url.build());
        if ("POST".equals(builder.method)) {
            request.post(builder.form.build());
        }
        // With no client set, this stub creates a new OkHttpClient for every request, whereas Fast
        // Android Networking falls back to one shared default client.
        OkHttpClient client = builder.client != null ? builder.client : new OkHttpClient();
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(errors, new ANError("connectionError", e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        fail(errors, new ANError("responseFromServerError " + r.code(), null));
                    } else {
                        handler.handle(r);
                    }
                } catch (Exception e) {
                    fail(errors, new ANError("parseError", e));
                }
            }
        });
    }

    private void fail(final ErrorSink errors, final ANError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                errors.onError(error);
            }
        });
    }

    public static class Builder {
        final String method;
        final HttpUrl.Builder url;
        final String dirPath, fileName;
        final FormBody.Builder form = new FormBody.Builder();
        OkHttpClient client;

        public Builder(String method, String url, String dirPath, String fileName) {
            this.method = method;
            this.url = HttpUrl.get(url).newBuilder();
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public Builder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder addQueryParameter(Map<String, String> parameters) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public Builder addBodyParameter(String key, String value) {
            form.add(key, value);
            return this;
        }

        /**
         * The priority is ignored in this stub, while the library uses it to order queued
         * requests.
         */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
