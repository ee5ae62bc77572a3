/*
 * Builds, once per process, the Retrofit client that every request uses, and rewrites hosts from
 * the api.url system property. getRetrofit lazily creates the OkHttp client with one interceptor.
 * That interceptor first passes the url through redirect; then, if the request carries a
 * ProgressListener tag, it swaps the response body for one that reports bytes read. ImageUtil also
 * calls redirect for its picture urls.
 */
package com.welvaNex.http;

import android.text.TextUtils;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.welvaNex.BuildConfig;
import com.welvaNex.http.retrofit_progress.ProgressListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds the one Retrofit instance. The JSON envelope is read with fastjson, so BaseModel's result
 * stays a JSONObject or JSONArray whose toString() is JSON again.
 */
public class RetrofitManager {

    /**
     * volatile, so a thread that sees it non-null also sees the fully built Retrofit. The two null
     * checks make only the first caller under the lock build it.
     */
    private static volatile Retrofit mRetrofit;

    public static Retrofit getRetrofit() {
        if (mRetrofit == null) {
            synchronized (RetrofitManager.class) {
                if (mRetrofit == null) {
                    // A connect waits up to 15 seconds and each read or write up to 30 seconds;
                    // past that the call fails with an IOException.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .addInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    Request request = chain.request();
                                    // Every request is rebuilt through redirect here, including
                                    // urls built from the base url, so the api.url override
                                    // applies to all of them. newBuilder keeps the tags, so the
                                    // listener is still found below.
                                    request = request.newBuilder().url(redirect(request.url().toString())).build();
                                    Response response = chain.proceed(request);
                                    // Retrofit's Tag parameter stores the listener keyed by its
                                    // class, which is why the lookup uses ProgressListener.class.
                                    // A null listener or body leaves the response as it is.
                                    ProgressListener listener = request.tag(ProgressListener.class);
                                    if (listener == null || response.body() == null) {
                                        return response;
                                    }
                                    return response.newBuilder().body(progressBody(response.body(), listener)).build();
                                }
                            })
                            .build();
                    mRetrofit = new Retrofit.Builder()
                            .baseUrl(BuildConfig.API_URL)
                            .client(client)
                            .addConverterFactory(new Retrofit2ConverterFactory())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .build();
                }
            }
        }
        return mRetrofit;
    }

    /**
     * The hosts in the code are placeholders. When the system property api.url is set (for example
     * http://127.0.0.1:8089), the url goes to that scheme, host and port, keeping its path and query.
     */
    public static String redirect(String url) {
        String apiUrl = System.getProperty("api.url");
        HttpUrl target = HttpUrl.parse(url);
        if (TextUtils.isEmpty(apiUrl) || target == null) {
            return url;
        }
        // HttpUrl.get throws IllegalArgumentException when api.url is not a valid http or https
        // url, so the property must be a full url. HttpUrl.parse, used above for the target,
        // returns null instead, and then the url goes back unchanged.
        HttpUrl api = HttpUrl.get(apiUrl);
        return target.newBuilder().scheme(api.scheme()).host(api.host()).port(api.port()).build().toString();
    }

    private static ResponseBody progressBody(final ResponseBody body, final ProgressListener listener) {
        BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            // Running total for this body only; each response gets its own counter.
            long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                if (read != -1) {
                    bytesRead += read;
                    // Reports the total so far, not the chunk. For a 3000-byte body read as 2048
                    // and then 952 bytes, the listener gets (2048, 3000) and then (3000, 3000).
                    // contentLength is -1 when the server sends no length, and the end-of-stream
                    // read (-1) is not reported.
                    listener.onProgress(bytesRead, body.contentLength());
                }
                return read;
            }
        });
        // The new body keeps the original type and length and reads through the counting source,
        // so progress arrives only as the converter or the caller consumes it.
        return ResponseBody.create(body.contentType(), body.contentLength(), source);
    }
}
