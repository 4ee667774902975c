// Stand-in for OkGo's body-carrying request base (com.lzy.okgo.request): JSON, string or file bodies.
package com.lzy.okgo.request;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest<T, R>> extends Request<T, R> {
    BodyRequest(String method, String url) {
        super(method, url);
    }

    public R upJson(String json) {
        return upString(json, MediaType.parse("application/json;charset=utf-8"));
    }

    public R upString(String string) {
        return upString(string, MediaType.parse("text/plain;charset=utf-8"));
    }

    /** A null string sends an empty body. */
    public R upString(String string, MediaType mediaType) {
        body = RequestBody.create(mediaType, string == null ? "" : string);
        return (R) this;
    }

    public R upFile(File file) {
        body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return (R) this;
    }
}
