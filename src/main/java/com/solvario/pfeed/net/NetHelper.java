/*
 * Each call fills a fresh RequestParams, build turns it into an OkHttp Request, and the call is
 * enqueued; parse turns the reply into a NetResponse, which deliver hands to the callback. The
 * static client is shared, and a separate client is derived only when a timeout is set. A network
 * failure falls back to the db_cache copy under cacheKey unless the policy is ONLY_NET, and a
 * successful envelope overwrites that copy.
 */
package com.solvario.pfeed.net;

import android.os.Handler;
import android.os.Looper;

import com.peltatec.base.android.AppInfo;
import com.solvario.pfeed.R;
import com.solvario.pfeed.db.DBCache;
import com.solvario.pfeed.model.User;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends ApiRequests with OkHttp and calls back on the main thread. GET/DELETE params go in the query
 * string, POST/PUT as a form (multipart when asked or when a File is given); the signed-in user's
 * token travels in the X-User-Token header.
 */
public class NetHelper {
    /** Overrides the string resource api_base_url (tests point it at their server). */
    public static String baseUrl;
    private static final OkHttpClient client = new OkHttpClient();

    public static void loadFromNet(ResponseCallback callback, ApiRequest<?> request) {
        loadWithPolicy(callback, CachePolicy.NET_ELSE_CACHE, request);
    }

    public static void loadWithPolicy(final ResponseCallback callback, final CachePolicy policy, ApiRequest<?> request) {
        final RequestParams params = new RequestParams();
        request.configure(params);
        OkHttpClient http = client;
        if (params.connectTimeout > 0 || params.writeTimeout > 0) {
            // newBuilder shares the base client's connection pool and dispatcher, so overriding
            // timeouts does not create a separate pool.
            OkHttpClient.Builder b = client.newBuilder();
            if (params.connectTimeout > 0) b.connectTimeout(params.connectTimeout, TimeUnit.SECONDS);
            // writeTimeout sets the read limit as well, so a writeTimeout of 60 gives 60-second
            // write and read limits.
            if (params.writeTimeout > 0) b.writeTimeout(params.writeTimeout, TimeUnit.SECONDS).readTimeout(params.writeTimeout, TimeUnit.SECONDS);
            http = b.build();
        }
        // build runs on the caller's thread, so an exception it throws, such as a bad URL, reaches
        // the caller and never the callback.
        http.newCall(build(params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String cached = policy == CachePolicy.ONLY_NET || params.cacheKey == null ? null : DBCache.instance.getCache(params.cacheKey);
                if (cached != null) {
                    // The cached copy is delivered with codeSuccess, so only DataFrom.CACHE tells
                    // it apart from a live 200 reply.
                    deliver(callback, ResultCode.codeSuccess, parse(cached, ResultCode.codeSuccess, null), DataFrom.CACHE);
                } else {
                    NetResponse r = new NetResponse();
                    // With no cached copy, the callback gets -1 as both the code and statusCode,
                    // and the exception message as the message, which is the text "null" when the
                    // message is absent.
                    r.statusCode = -1;
                    r.message = String.valueOf(e.getMessage());
                    deliver(callback, -1, r, DataFrom.NET);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    // A failure to read the body is handled like a network failure, so it can also
                    // fall back to the cache.
                    onFailure(call, e);
                    return;
                }
                NetResponse r = parse(body, response.code(), response.message());
                // Only envelopes with success true are cached, whatever the HTTP status is; a
                // failed reply leaves the older copy in place.
                if (r.success && params.cacheKey != null) DBCache.instance.putCache(params.cacheKey, body);
                deliver(callback, response.code(), r, DataFrom.NET);
            }
        });
    }

    private static Request build(RequestParams params) {
        // The path is joined by plain string concatenation, and HttpUrl.get throws if the result
        // is not a valid http or https URL.
        String base = baseUrl != null ? baseUrl : AppInfo.getContext().getString(R.string.api_base_url);
        Request.Builder rb = new Request.Builder();
        User user = User.current();
        if (User.isLogin() && user.token != null) rb.header("X-User-Token", user.token);
        HttpUrl url = HttpUrl.get(base + params.url);
        if (params.method == RequestMethod.GET || params.method == RequestMethod.DELETE) {
            HttpUrl.Builder ub = url.newBuilder();
            for (Map.Entry<String, Object> e : params.params.entrySet())
                if (e.getValue() != null) ub.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            return rb.url(ub.build()).method(params.method.name(), null).build();
        }
        boolean multipart = params.useMultipart;
        // Any File value forces multipart even when useMultipart is false.
        for (Object v : params.params.values()) multipart |= v instanceof File;
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : params.params.entrySet()) {
                Object v = e.getValue();
                if (v instanceof File) mb.addFormDataPart(e.getKey(), ((File) v).getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), (File) v));
                else if (v != null) mb.addFormDataPart(e.getKey(), String.valueOf(v));
            }
            body = mb.build();
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.params.entrySet())
                if (e.getValue() != null) fb.add(e.getKey(), String.valueOf(e.getValue()));
            body = fb.build();
        }
        return rb.url(url).method(params.method.name(), body).build();
    }

    /** Envelope from a body; a body that is no envelope gives success=false with the HTTP message. */
    private static NetResponse parse(String body, int status, String httpMessage) {
        NetResponse r = null;
        try {
            // Malformed JSON is swallowed, and Gson returns null for an empty body; both cases get
            // a fresh envelope below.
            r = NetResponse.gson.fromJson(body, NetResponse.class);
        } catch (RuntimeException ignored) {
        }
        if (r == null) {
            r = new NetResponse();
            // success stays false, so a body that is not an envelope never counts as a success and
            // is never cached.
            r.message = httpMessage;
        }
        r.statusCode = status;
        return r;
    }

    private static void deliver(final ResponseCallback callback, final int code, final NetResponse response, final DataFrom from) {
        // OkHttp calls back on its own threads, so posting to a main-looper Handler is what puts
        // every callback on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(code, response, from));
    }
}
