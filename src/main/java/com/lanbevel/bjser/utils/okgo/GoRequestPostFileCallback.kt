/*
 * Handles the reply to GoRequest.postFile. onSuccess hands the body to the callback whatever the
 * status, with no session check, and onError shows no network-exception toasts. On failure, only
 * message and code are read from the error JSON. If that fails, the callback's one-argument
 * onError gets the parse-failure text with no code.
 */
package com.lanbevel.bjser.utils.okgo

import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.L
import com.lanbevel.bjser.utils.ToastUtils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

class GoRequestPostFileCallback(private val callback: AsyncCallback) : StringCallback() {


    override fun onSuccess(response: Response<String>) {
        val s = response.body()
        callback.onSuccess(s)
    }

    override fun onError(response: Response<String>) {
        super.onError(response)
        try {
            L.e("********")
            L.e("请求失败")
            L.e("********")

            // A null rawResponse or body throws here and ends in the catch block.
            val string = response.rawResponse.body()!!.string()
            if (string != null) {
                //这里对后台返回的异常问题进行了一个获取，可根据后台返回来获取里面需要的内容
                val res = JSONObject(string)
                val error = res.getJSONObject("error")
                val msg = error.getString("message")
                val code = error.getInt("code")
                // A details field is not read here, so the array holds only the message.
                callback.onError(arrayOf(msg), code)
                if (!GoRequest.codes.contains(code)){
                    //在这边对错误信息进行了判断然后弹出一个吐司
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext,msg)
                }
            } else {
                callback.onError(arrayOf("解析异常"))
                ToastUtils.showMessageShort(MyApplication.app.applicationContext, "未知错误")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The fallback calls the one-argument onError overload, so the caller gets no code.
            callback.onError(arrayOf("解析异常"))

        }
    }
}
