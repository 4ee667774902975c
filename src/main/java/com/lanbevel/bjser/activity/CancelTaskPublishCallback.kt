/*
 * Callback whose onSuccess and onError both do nothing, so any reply is ignored.
 */
package com.lanbevel.bjser.activity

import com.lanbevel.bjser.interfaces.AsyncCallback

/**
 * 撤销发布的任务回调
 */
class CancelTaskPublishCallback() : AsyncCallback {
    override fun onSuccess(json: String) {

    }

    override fun onError(json: Array<String>, code: Int) {
    }
}
