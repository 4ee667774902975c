// Stand-in for OkGo's request base (com.lzy.okgo.request): params, headers and tag, sent through OkHttp 3.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * execute() enqueues on OkGo's OkHttpClient and reports on the main thread: a response with status 404 or
 * 500 and above, or no response at all, goes to onError; any other status to onSuccess with the converted body.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request<T, R>> {
    private final String method;
    private final String url;
    private final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();
    private final HttpHeaders headers = new HttpHeaders();
    private Object tag;
    RequestBody body;

    /**
     * Each request starts with no params or headers in this stub, whereas OkGo copies into every
     * new request the common params and headers set on the OkGo instance.
     */
    Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /** GET puts the params in the query, other methods send them as a form when no body is set. */
    public R params(Map<String, String> map, boolean... isReplace) {
        boolean replace = isReplace.length == 0 || isReplace[0];
        if (map != null) for (Map.Entry<String, String> e : map.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) continue;
            List<String> values = params.get(e.getKey());
            if (replace || values == null) params.put(e.getKey(), values = new ArrayList<>());
            values.add(e.getValue());
        }
        return (R) this;
    }

    public R headers(HttpHeaders h) {
        if (h != null) headers.headersMap.putAll(h.headersMap);
        return (R) this;
    }

    public R tag(Object t) {
        tag = t;
        return (R) this;
    }

    okhttp3.Request build() {
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        boolean query = method.equals("GET");
        for (Map.Entry<String, List<String>> e : params.entrySet())
            for (String v : e.getValue()) {
                if (query) u.addQueryParameter(e.getKey(), v);
                else form.add(e.getKey(), v);
            }
        RequestBody b = body;
        if (b == null && !query && !params.isEmpty()) b = form.build();
        if (b == null && (method.equals("POST") || method.equals("PUT"))) b = RequestBody.create(null, new byte[0]);
        okhttp3.Request.Builder rb = new okhttp3.Request.Builder().url(u.build()).method(method, b).tag(tag);
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) rb.header(e.getKey(), e.getValue());
        return rb.build();
    }

    /**
     * Only convertResponse, onSuccess and onError are called in this stub; OkGo's execute also
     * calls onStart before sending and onFinish after the result, and applies the request's cache
     * mode.
     */
    public void execute(final Callback<T> callback) {
        final Call call;
        try {
            call = OkGo.getInstance().getOkHttpClient().newCall(build());
        } catch (final RuntimeException e) {
            HttpUtils.runOnUiThread(() -> callback.onError(new Response<T>(null, e, null)));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(call, callback, false, new Response<T>(null, e, null));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                byte[] bytes;
                ResponseBody rawBody = raw.body();
                try {
                    bytes = rawBody == null ? new byte[0] : rawBody.bytes();
                } catch (IOException e) {
                    deliver(call, callback, false, new Response<T>(null, e, null));
                    return;
                } finally {
                    raw.close();
                }
                int code = raw.code();
                if (code == 404 || code >= 500) {
                    IOException e = new IOException("HTTP " + code + " " + raw.message());
                    deliver(call, callback, false, new Response<T>(null, e, copy(raw, rawBody, bytes)));
                    return;
                }
                try {
                    T converted = callback.convertResponse(copy(raw, rawBody, bytes));
                    deliver(call, callback, true, new Response<>(converted, null, copy(raw, rawBody, bytes)));
                } catch (Throwable e) {
                    deliver(call, callback, false, new Response<T>(null, e, copy(raw, rawBody, bytes)));
                }
            }
        });
    }

    private static okhttp3.Response copy(okhttp3.Response raw, ResponseBody rawBody, byte[] bytes) {
        return raw.newBuilder().body(ResponseBody.create(rawBody == null ? null : rawBody.contentType(), bytes)).build();
    }

    private static <T> void deliver(Call call, Callback<T> callback, boolean success, Response<T> response) {
        if (call.isCanceled()) return;
        HttpUtils.runOnUiThread(() -> {
            if (call.isCanceled()) return;
            if (success) callback.onSuccess(response);
            else callback.onError(response);
        });
    }
}
