/*
 * Blocking calls through one shared client: each public method only builds a Request.Builder, and
 * execute adds the headers, runs the call on the calling thread and reads the body. A non-2xx
 * reply is returned just like a success; only a failed transport throws IOException.
 */
package com.zennerix.adapi.utils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP calls of the service; each returns the body of the reply as text.
 */
public class OkHttpUtils {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Shared so connections are pooled across calls; a connect over 5 seconds or a read waiting
     * over 10 seconds throws.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * GET with the params as query parameters.
     */
    public static String get(String url, Map<String, Object> params) throws IOException {
        // HttpUrl.get throws IllegalArgumentException on a malformed or non-http(s) URL.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            // String.valueOf turns a null value into the text "null"; addQueryParameter encodes
            // each name and value.
            params.forEach((name, value) -> urlBuilder.addQueryParameter(name, String.valueOf(value)));
        }
        return execute(new Request.Builder().url(urlBuilder.build()), null);
    }

    /**
     * POST of the params as a form.
     */
    public static String post(String url, Map<String, Object> params, Map<String, String> headers) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            params.forEach((name, value) -> form.add(name, String.valueOf(value)));
        }
        return execute(new Request.Builder().url(url).post(form.build()), headers);
    }

    /**
     * POST of a JSON body.
     */
    public static String post(String url, String json, Map<String, String> headers) throws IOException {
        return execute(new Request.Builder().url(url).post(RequestBody.create(json, JSON)), headers);
    }

    private static String execute(Request.Builder request, Map<String, String> headers) throws IOException {
        if (headers != null) {
            // header replaces an earlier value of the same name rather than adding a second.
            headers.forEach(request::header);
        }
        // The body must be read inside this block, since closing the response frees its
        // connection.
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            return response.body() == null ? null : response.body().string();
        }
    }
}
