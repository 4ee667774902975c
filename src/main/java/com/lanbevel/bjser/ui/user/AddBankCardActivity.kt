/*
 * Lets the user add a bank card. On creation it queries the real-name certification state and,
 * when state is 1, puts the certified name into tvName. Tapping the add button checks that card
 * number and bank are non-empty, then posts them with that name to the add endpoint. On success it
 * sets RESULT_OK and finishes, and on a failed response it shows the server message. Each
 * showLoading before a request is matched by dismissLoading in both callbacks.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.BaseDataBean
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest

import kotlinx.android.synthetic.main.activity_add_bank_card.*
import org.json.JSONObject

class AddBankCardActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_add_bank_card

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "添加银行卡"
        getRealNameState()

    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvAddBankCard.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Both inputs are read and trimmed on every click, including back, so entries made only of
        // spaces count as empty.
        val bankCard = etBankCard.text.toString().trim()
        val bankAddress = etBankAddress.text.toString().trim()
        when (v?.id) {
            R.id.ivBack -> {
                //返回按钮
                finish()
            }
            R.id.tvAddBankCard -> {
                //添加银行卡
                if (isOftenClick()) {
                    return
                }
                // Both fields must be non-empty; otherwise no loading is shown and only the toast
                // appears.
                if (!TextUtils.isEmpty(bankCard)&& !TextUtils.isEmpty(bankAddress)){
                    showLoading()
                    addBankCard(bankCard, bankAddress)
                }else{
                    showShort("输入不能为空")
                }
            }
        }
    }
/**
 * 获取实名认证状态
 */
    private fun getRealNameState() {
        showLoading()
        GoRequest.get(this, "https://api.service.example/api/ZmCertify/Query", null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                val authBase = JSONObject(json)
                val obj = authBase.getJSONObject("result")
                // The response must hold a "result" object with an integer "state"; any state
                // other than 1 leaves tvName unchanged.
                if (obj.getInt("state")==1) {
                    val name = obj.getString("trueName")
                    tvName.text = name
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    private fun addBankCard(bankCard: String, bankAddress: String) {
        val params = mutableMapOf<String, Any?>()
        // The holder is whatever tvName shows right now: the certified name, or the layout's own
        // text if state was not 1 or the query has not returned yet.
        params["holder"] = tvName.text
        params["cardNumber"] = bankCard
        params["accountBank"] = bankAddress
        GoRequest.postJson(this, "https://api.service.example/api/services/app/UserBank/AddBankAsync", params, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // A parse failure shows a toast and falls back to a BaseDataBean built by
                // reflection, so the isSuccess branch below still decides the outcome.
                val bean = try {
                    JSON.parseObject(json, BaseDataBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.getApp().applicationContext, "数据解析异常")
                    e.printStackTrace()
                    BaseDataBean::class.java.newInstance()
                }

                if (bean.isSuccess) {
                    // RESULT_OK tells a caller that started this screen for a result that a card
                    // was added.
                    setResult(RESULT_OK)
                    finish()
                } else {
                    val error = bean.error
                    val message: String = error.message
                    showShort(message)
                }
            }

            // On a network error only the loading indicator is removed; no message is shown and
            // the screen stays open for another try.
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })

    }
}
