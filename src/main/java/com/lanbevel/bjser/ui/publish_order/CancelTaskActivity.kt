/*
 * Lets the user cancel a task order with an optional reason and optional free text. Checking a
 * radio button stores a reason id from 1 to 3 in info, and tapping OK posts taskOrderId together
 * with whichever of reasonId and detaileReason were given. An accepted response returns RESULT_OK
 * to the caller and closes the screen; a rejected one shows the server's error message.
 */
package com.lanbevel.bjser.ui.publish_order

import android.app.Activity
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
import kotlinx.android.synthetic.main.activity_cancel_task.*

/**
 * 取消任务
 */
class CancelTaskActivity : BaseActivity() {

    private var taskOrderId: Int = 0

    // Reason id; 0 means no radio button has been checked, which keeps reasonId out of the
    // request.
    private var info = 0

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "取消原因"
        // The order id comes from the "id" extra and defaults to 0.
        taskOrderId = intent.getIntExtra("id", 0)

    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvOk.setOnClickListener(this)

        // A checked id that matches none of the three buttons leaves info unchanged.
        rgCancelInfo.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbNo -> {
                    info = 1
                }
                R.id.rbPrice -> {
                    info = 2
                }
                R.id.rbService -> {
                    info = 3
                }
            }


        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvOk -> {
                cancelTask(etCancelContent.text.toString())
            }
        }

    }

    private fun cancelTask(content: String) {
        val map = LinkedHashMap<String, Any?>().apply {
            put("taskOrderId", taskOrderId)
            if (info > 0)
                put("reasonId", info)

            // Empty text is left out, so the request may carry only taskOrderId.
            if (!TextUtils.isEmpty(content))
                put("detaileReason", content)

        }
        GoRequest.postJson(this, "https://api.service-host.example/api/services/app/TaskOrder/CancelTaskOrder", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                // A parse failure shows a toast and falls back to a fresh BaseDataBean, so the
                // success check still runs.
                val bean = try {
                    JSON.parseObject(json, BaseDataBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.getApp().applicationContext, "数据解析异常")
                    e.printStackTrace()
                    BaseDataBean::class.java.newInstance()
                }
                if (bean.isSuccess) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else
                    this@CancelTaskActivity.showShort(bean.error.message)

            }

            override fun onError(json: Array<String>, code: Int) {

            }

        })
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_cancel_task
    }
}
