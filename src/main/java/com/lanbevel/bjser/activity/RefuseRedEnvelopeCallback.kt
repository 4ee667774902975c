/*
 * Callback whose onSuccess and onError both do nothing, so the refuse reply is ignored.
 */
package com.lanbevel.bjser.activity

import com.lanbevel.bjser.interfaces.AsyncCallback

/**
 * 拒绝领取回调
 */
class RefuseRedEnvelopeCallback : AsyncCallback {
    override fun onError(json: Array<String>, code: Int) {

    }

    override fun onSuccess(json: String) {

    }

}
