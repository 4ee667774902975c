package com.lanbevel.bjser.activity

import com.lanbevel.bjser.interfaces.AsyncCallback

/**
 * Success and error are both ignored, so the UI never changes after the request.
 */
class RefuseRedEnvelopeCallback : AsyncCallback {
    override fun onSuccess(json: String) {
    }

    override fun onError(json: Array<String>, code: Int) {
    }
}
