// Stand-in for OkGo's PutRequest (com.lzy.okgo.request): an HTTP PUT.
package com.lzy.okgo.request;

public class PutRequest<T> extends BodyRequest<T, PutRequest<T>> {
    public PutRequest(String url) {
        super("PUT", url);
    }
}
