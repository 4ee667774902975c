/*
 * Shows a paid task order. The order id from the Intent is sent to the task pay log endpoint, and
 * the JSON reply fills in the price, pay method, pay time, order number and skill tags, plus a
 * message that depends on who is viewing. The loading indicator starts before the request and is
 * hidden in both the success and the error callback. The back icon and the back text both close
 * the screen.
 */
package com.lanbevel.bjser.ui.pay

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.taskplaza.TaskPayInfoBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.CustomImageView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 *	支付成功
 */
class TaskPayOkActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_task_pay_ok
    }

    override fun setViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "在线支付" //标题文案

        // A missing id extra becomes 0 and is still sent as taskOrderId.
        val id = intent.getIntExtra("id", 0)
        showLoading()
        getPayInfo(id)

    }

    private fun getPayInfo(id: Int) {
        val map = mutableMapOf<String, String>()
        map["taskOrderId"] = id.toString()
        GoRequest.get(
            this, "https://api.service.example/api/services/app/TaskOrder/GetTaskPayLogInfo",
            map, object : AsyncCallback {
                override fun onSuccess(json: String) {
                    dismissLoading()
                    // If parsing fails, a toast is shown and an empty bean built by reflection
                    // takes the parsed bean's place, so the isSuccess check below decides what is
                    // shown; newInstance needs a no-argument constructor.
                    val soucreInfo = try {
                        JSON.parseObject(json, TaskPayInfoBean::class.java)
                    } catch (e: Exception) {
                        ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                        e.printStackTrace()
                        TaskPayInfoBean::class.java.newInstance()
                    }

                    // When isSuccess is false, no view is filled in and no message is shown, so
                    // the screen keeps its layout defaults.
                    if (soucreInfo.isSuccess) {
                        // Tags arrive as one comma-separated string: "a,b" gives two tags, and an
                        // empty string gives a single empty tag, because split keeps it.
                        val listSkill = soucreInfo.result.abilityTags.split(",")

                        // The safe call skips the tags when the layout has no tagList view.
                        findViewById<TagFlowLayout>(R.id.tagList)?.adapter = object :
                            TagAdapter<String>(listSkill) {
                            override fun getView(
                                parent: FlowLayout?,
                                position: Int,
                                t: String?
                            ): View {
                                // Each tag is inflated from the tag item layout, whose root must
                                // be a TextView or this cast throws.
                                val tv =
                                    this@TaskPayOkActivity.inflate(R.layout.item_task_order_pay_ok_skill_tag) as TextView
                                tv.text = t

                                return tv
                            }

                        }

                        findViewById<TextView>(R.id.tvPrice).text =
                            soucreInfo.result.payMoneyFormat

                        findViewById<TextView>(R.id.tvPayType).text =
                            soucreInfo.result.formatPayMethod

                        findViewById<TextView>(R.id.tvPayTime).text =
                            soucreInfo.result.payTime

                        findViewById<TextView>(R.id.tvOrderId).text =
                            soucreInfo.result.orderNumber

                        // If the current user is the order's receiver, the text says the customer
                        // has paid; otherwise it says the viewer has paid.
                        findViewById<TextView>(R.id.tvUserType).text =
                            if (soucreInfo.result.receiveUserId == MyApplication.app.myUserId) {
                                "客户已支付成功"
                            } else {
                                "您已支付成功"
                            }


                    }


                }

                // An error only hides the loading indicator, with no message, so every field keeps
                // its layout default.
                override fun onError(json: Array<String>, code: Int) {
                    dismissLoading()
                }

            }
        )
    }

    override fun setListeners() {
        findViewById<CustomImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.ivBack || v?.id == R.id.tvBack) {
            // 返回
            finish()
        }
    }
}
