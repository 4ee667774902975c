/*
 * Handles replies to the Map overload of GoRequest.postJson and passes them to an AsyncCallback.
 * onSuccess treats 401 or 403 as a lost session: it clears stored data, zeroes the user id, shows
 * a toast and may redirect to login. Any other status forwards the body as it is. onError shows
 * toasts for connection and timeout exceptions, then parses the error JSON object into a message
 * array and a code.
 */
package com.lanbevel.bjser.utils.okgo

import android.app.Activity
import android.text.TextUtils
import com.lanbevel.bjser.activity.LogInActivity
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.L
import com.lanbevel.bjser.utils.SPUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import org.json.JSONObject

class GoRequestPostJsonMapCallback(private val tag: Any, private val callback: AsyncCallback) : StringCallback() {


    override fun onSuccess(response: Response<String>) {
        if(response.code()==401 || response.code()==403){
            //登录失效
            val spToken = SPUtils.getLong("timestamp", "timestamp")
            val currentTimeMillis = System.currentTimeMillis()
            // The timestamp comes from the line above, read before this clearing step, so the
            // comparison still sees the value held before clearing.
            SPUtils.clearAllData()
            MyApplication.app.myUserId = 0
            // For example, a stored 1000 with the clock at 2000 means expired. A value at or after
            // now means the account signed in on another device.
            if (spToken<currentTimeMillis){
                ToastUtils.showMessageShort(MyApplication.app.applicationContext, "登录失效，请重新登录")
            }else{
                ToastUtils.showMessageShort(MyApplication.app.applicationContext, "您的账号已在其他设备上登录，请重新登录")
            }
            // The redirect needs both a false isLogInActivity and an Activity tag; otherwise only
            // the toast is shown.
            if (!MyApplication.app.isLogInActivity) {
                //跳转到登陆页面
                if (tag is Activity){
                    LogInActivity.startLogIn(tag)
                }
            }
        }else{
            // Any status other than 401 and 403 hands the body to the callback unparsed.
            val s = response.body()
            callback.onSuccess(s)
        }
    }

    override fun onError(response: Response<String>) {
        super.onError(response)
        try {
            L.e("********")
            L.e("请求失败")
            L.e("********")

            //这里是对异常进行一个翻译
            val exception = response.exception
            // Toasts for these exceptions come before the body parsing, which still runs.
            if (exception is ConnectException) {
                ToastUtils.showMessageLong(MyApplication.app.applicationContext, "服务器无响应")
            } else if (exception is TimeoutException || exception is SocketTimeoutException) {
                ToastUtils.showMessageLong(MyApplication.app.applicationContext, "连接超时，请检查网络")
            }
            // The body is read once here. A null rawResponse or body throws, and the catch block
            // reports the failure with the HTTP status.
            val string = response.rawResponse.body()!!.string()
            if (string != null) {
                //这里对后台返回的异常问题进行了一个获取，可根据后台返回来获取里面需要的内容
                val res = JSONObject(string)
                // Parsing expects {"error":{"message":…,"details":…,"code":…}}. A missing key
                // throws and ends in the catch block.
                val error = res.getJSONObject("error")
                val msg = error.getString("message")
                val details = error.getString("details")
                val code = error.getInt("code")
                // A JSON null details reads as the string "null", so it is treated as empty.
                if (TextUtils.isEmpty(details) || error.isNull("details")) {
                    callback.onError(arrayOf(msg), code)
                } else {
                    callback.onError(arrayOf(msg, details), code)
                }
                // A code not listed in GoRequest.codes, such as 400, also shows the message as a
                // toast; a listed one like 410 does not.
                if (!GoRequest.codes.contains(code)){
                    //在这边对错误信息进行了判断然后弹出一个吐司
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext,msg)
                }
            } else {
                callback.onError(arrayOf("解析异常"), response.code())
                ToastUtils.showMessageShort(MyApplication.app.applicationContext, "未知错误")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Read or parse failures give the callback the parse-failure text and the HTTP status.
            callback.onError(arrayOf("解析异常"), response.code())
        }
    }
}
