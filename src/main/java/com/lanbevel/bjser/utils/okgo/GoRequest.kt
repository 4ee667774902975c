/*
 * Builds and sends the app's OkGo requests (GET, POST form, JSON, string and file, PUT and DELETE)
 * from one shared object. Each method takes a tag, a URL, an optional payload and a result
 * handler. Each first copies HeaderUtils' header map into a new HttpHeaders, then sets the verb
 * and body, attaches the headers and the tag, and executes with a StringCallback subclass made for
 * that verb. The tag is used by OkGo to cancel requests, and the callbacks use it to pick the
 * Activity for a login redirect; postFile is the only method that does not pass it on.
 */
package com.lanbevel.bjser.utils.okgo

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import okhttp3.MediaType
import java.io.File

object GoRequest {
    /**
     * Server error codes whose message the callbacks do not show as a toast; those errors still
     * reach the caller's onError. Every callback class below reads this array.
     */
    internal val codes = intArrayOf(410, 420, 101, 102, 103, 104, 105, 106)

    /**
     * Declared as an operator, so it can also be called as GoRequest[tag, url, params, callback].
     * A null params map sends the request with no parameters added.
     */
    operator fun get(tag: Any, url: String, params: MutableMap<String, String>?, callback: AsyncCallback) {
        val headersAll = HttpHeaders()
        //追加头信息
        val headerMap = HeaderUtils.getHeaderMap()
        // The header map must not be null, because !! throws before any request is built. Each key
        // is copied with its value into a fresh HttpHeaders on every call, so later changes to the
        // map only affect later requests.
        for (s in headerMap!!.keys) {
            headersAll.put(s, headerMap[s])
        }
        OkGo.get<String>(url) // 请求方式和请求url
                .apply { params?.let { params(it) } }// 请求参数
                .headers(headersAll) // 请求绑定头信息
                .tag(tag) // 请求的 tag, 主要用于取消对应的请求
                .execute(GoRequestGetCallback(tag,callback))
    }

    //需要返回状态码的方式
    operator fun get(
        tag: Any,
        url: String,
        params: MutableMap<String, String>?,
        successCallback: (String) -> Unit,
        errorCallback: (String, Int) -> Unit
    ) {
        val headersAll = HttpHeaders()
        //追加头信息
        val headerMap = HeaderUtils.getHeaderMap()
        for (s in headerMap!!.keys) {
            headersAll.put(s, headerMap[s])
        }
        // This overload does not use AsyncCallback. Through GoRequestGetLambdaCallback, success
        // gets the body string and failure gets one message string plus a code.
        OkGo.get<String>(url) // 请求方式和请求url
                .apply { params?.let { params(it) } }// 请求参数
                .headers(headersAll) // 请求绑定头信息
                .tag(tag) // 请求的 tag, 主要用于取消对应的请求
                .execute(GoRequestGetLambdaCallback(tag,successCallback,errorCallback))
    }

    fun post(tag: Any, url: String, params: MutableMap<String, String>?, callback: AsyncCallback) {
        val headersAll = HttpHeaders()
        //追加头信息
        val headerMap = HeaderUtils.getHeaderMap()
        for (s in headerMap!!.keys) {
            headersAll.put(s, headerMap[s])
        }
        // The params map goes through the same OkGo params() call as the GET path, and a null map
        // leaves it out.
        OkGo.post<String>(url) // 请求方式和请求url
                .apply { params?.let { params(it) } }// 请求参数
                .headers(headersAll) // 请求绑定头信息
                .tag(tag) // 请求的 tag, 主要用于取消对应的请求
                .execute(GoRequestPostCallback(tag,callback))
    }

    /**
     * Kotlin chooses this overload when the argument's static type is a Map, and
     * GoRequestPostJsonMapCallback then handles the reply. Any other type goes to the Any?
     * overload below. Both turn the payload into a fastjson string and send it with upJson.
     */
    fun postJson(tag: Any, url: String, params: Map<String, Any>?, callback: AsyncCallback) {
        val headersAll = HttpHeaders()
        //追加头信息
        val headerMap = HeaderUtils.getHeaderMap()
        for (s in headerMap!!.keys) {
            headersAll.put(s, headerMap[s])
        }
        OkGo.post<String>(url) // 请求方式和请求url
                .upJson(JSON.toJSONString(params)) // post json Map转json，此处JSON为阿里fastjson
                .headers(headersAll) // 请求绑定头信息
                .tag(tag) // 请求的 tag, 主要用于取消对应的请求
                .execute(GoRequestPostJsonMapCallback(tag,callback))
    }

    fun postJson(tag: Any, url: String, params: Any?, callback: AsyncCallback) {
        val headersAll = HttpHeaders()
        //追加头信息
        val headerMap = HeaderUtils.getHeaderMap()
        for (s in headerMap!!.keys) {
            headersAll.put(s, headerMap[s])
        }
        OkGo.post<String>(url) // 请求方式和请求url
                .upJson(JSON.toJSONString(params)) // post json Map转json，此处JSON为阿里fastjson
                .headers(headersAll) // 请求绑定头信息
                .tag(tag) // 请求的 tag, 主要用于取消对应的请求
                .execute(GoRequestPostJsonCallback(tag,callback))
    }

    /**
     * Sends the given string unchanged as the request body through upString.
     */
    fun postString(tag: Any, url: String, params: String?, callback: AsyncCallback) {
        val headersAll = HttpHeaders()
        //追加头信息
        val headerMap = HeaderUtils.getHeaderMap()
        for (s in headerMap!!.keys) {
            headersAll.put(s, headerMap[s])
        }
        OkGo.post<String>(url) // 请求方式和请求url
                .upString(params) // post请求
                .headers(headersAll) // 请求绑定头信息
                .tag(tag) // 请求的 tag, 主要用于取消对应的请求
                .execute(GoRequestPostStringCallback(tag,callback))
    }

    /**
     * Uploads the file as the request body. Its callback gets no tag, so a 401 or 403 reply opens
     * no login screen and reaches onSuccess like any other reply.
     */
    fun postFile(tag: Any, url: String, params: File, callback: AsyncCallback) {
        val headersAll = HttpHeaders()
        //追加头信息
        val headerMap = HeaderUtils.getHeaderMap()
        for (s in headerMap!!.keys) {
            headersAll.put(s, headerMap[s])
        }
        OkGo.post<String>(url) // 请求方式和请求url
                .upFile(params) // post请求
                .headers(headersAll) // 请求绑定头信息
                .tag(tag) // 请求的 tag, 主要用于取消对应的请求
                .execute(GoRequestPostFileCallback(callback))
    }

    fun put(tag: Any, url: String, params: Any?, callback: AsyncCallback) {
        val headersAll = HttpHeaders()
        //追加头信息
        val headerMap = HeaderUtils.getHeaderMap()
        for (s in headerMap!!.keys) {
            headersAll.put(s, headerMap[s])
        }
        // The JSON body is attached only when params is non-null, serialized by fastjson and typed
        // application/json. A null payload sets no body at all.
        OkGo.put<String>(url) // 请求方式和请求url
                .apply { params?.let { upString(JSON.toJSONString(params), MediaType.parse("application/json")) } }
                .headers(headersAll) // 请求绑定头信息
                .tag(tag) // 请求的 tag, 主要用于取消对应的请求
                .execute(GoRequestPutCallback(tag,callback))
    }

    fun delete(tag: Any, url: String, params: Any?, callback: AsyncCallback) {
        val headersAll = HttpHeaders()
        //追加头信息
        val headerMap = HeaderUtils.getHeaderMap()
        for (s in headerMap!!.keys) {
            headersAll.put(s, headerMap[s])
        }
        // Uses the same body rule as put: a non-null payload becomes a fastjson string sent as
        // application/json, and null sets none.
        OkGo.delete<String>(url) // 请求方式和请求url
                .apply { params?.let { upString(JSON.toJSONString(params), MediaType.parse("application/json")) } }
                .headers(headersAll) // 请求绑定头信息
                .tag(tag) // 请求的 tag, 主要用于取消对应的请求
                .execute(GoRequestDeleteCallback(tag,callback))
    }
}
