/*
 * Receives async results: JSON text on success, strings and a code on error.
 */
package com.lanbevel.bjser.interfaces

/**
 * 设置全局异步回调接口
 */
interface AsyncCallback {
    fun onSuccess(json: String)
    //code默认值用法
    fun onError(json: Array<String>, code: Int = 200)
}
