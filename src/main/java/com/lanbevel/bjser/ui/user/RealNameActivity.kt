/*
 * Runs real-name verification. On each resume it queries the verification state and switches
 * between the entry form llRealName and the verified summary llRealNameOk. Submitting a name and
 * ID number requests a certification value from the server. authentication URL-encodes that value
 * into an alipays link and opens it, but only after hasApplication finds an app that handles that
 * scheme. A verified state also sets MyApplication.app.certified to true.
 */
package com.lanbevel.bjser.ui.user

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.okgo.GoRequest
import kotlinx.android.synthetic.main.activity_real_name.*
import java.net.URLEncoder
import java.util.LinkedHashMap
import org.json.JSONObject

class RealNameActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_real_name

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "实名认证"
    }

    override fun onResume() {
        super.onResume()

        // The query runs on every resume rather than once in setViews, because the verification
        // finishes in another app and the state must be read again when the user returns.
        getRealNameState()

    }

    private fun getRealNameState() {
        showLoading()
        val url = "https://api.app.example/api/ZmCertify/Query"
        GoRequest.get(this, url, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                val result = JSONObject(json).getJSONObject("result")
                val state = result.getInt("state")
                // Any state other than 1 shows the entry form, the same as the 410 error case
                // below.
                if (state == 1) {//已认证
                    MyApplication.app.certified = true
                    llRealName.gone()
                    llRealNameOk.visible()
                    val trueName = result.getString("trueName")
                    val cardNo = result.getString("cardNo")
                    tvName.text = trueName
                    // Keeps characters 0 to 2 and everything from index 14 on. For an 18-character
                    // number, indices 3 to 13 become 11 asterisks, which leaves 3 visible
                    // characters, 11 stars and the last 4.
                    tvIdCard.text = StringBuffer(cardNo).replace(3, 14, "***********")
                } else {
                    llRealName.visible()
                    llRealNameOk.gone()
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
                // Other error codes only dismiss the loading view and leave both layouts as they
                // were.
                if (code == 410) {//未认证
                    llRealName.visible()
                    llRealNameOk.gone()
                }
            }
        })
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvSubmit -> {//立即认证
                if (isOftenClick()) return
                val name = etName.text()
                val idCardCode = etIdCard.text()
                if (TextUtils.isEmpty(name)) {
                    showShort("请输入真实姓名")
                } else if (TextUtils.isEmpty(idCardCode)) {
                    showShort("请输入身份正号码")
                } else {
                    // The loading view is shown here, before submit, and submit's callbacks
                    // dismiss it on success or error.
                    showLoading()
                    submit(name, idCardCode)
                }
            }
        }
    }

    private fun submit(name: String, idCardCode: String) {
        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["certName"] = name
        paramsMap["certNo"] = idCardCode
        val url = "https://api.app.example/api/ZmCertify/Certify"
        GoRequest.get(this, url, paramsMap, object : AsyncCallback {

            override fun onSuccess(json: String) {
                dismissLoading()
                // Here result is read as a plain string, unlike the query response where it is an
                // object, and it is passed to authentication unchanged.
                val result = JSONObject(json).getString("result")
                authentication(result)

            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    private fun authentication(result: String) {
        //判断是否安装支付宝客户端
        if (!hasApplication()) {
            showShort("请安装支付宝客户端后进行认证")
            return
        }
        // The server value is URL-encoded with UTF-8 so that it can travel as the url query
        // parameter of the alipays link.
        val url = "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(result, "UTF-8")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)

    }


    // 判断是否安装支付宝
    private fun hasApplication(): Boolean {
        val manager = packageManager
        val action = Intent.ACTION_VIEW
        val data = Uri.parse("alipays://")
        val intent = Intent(action, data)
        // Asks PackageManager for activities that can view an alipays URI. A null or empty list
        // means no handler is installed, which authentication reports as Alipay missing.
        val list = manager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
        return list != null && list.size > 0
    }

}
