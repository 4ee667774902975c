/*
 * Shows the application notice for one card kind, which arrives as the serialized "bean" extra.
 * The apply button does nothing until the rule checkbox is ticked, then posts an apply request
 * carrying that kind's id. On success it reports RESULT_OK to the caller and closes; on error it
 * only hides the loading indicator and stays open.
 */
package com.lanbevel.bjser.ui.card_packet

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.CardPacketBean
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.okgo.GoRequest

import kotlinx.android.synthetic.main.activity_apply_card_packet.*

class ApplyCardPacketActivity : BaseActivity() {

    private var bean: CardPacketBean.ResultBean? = null

    override fun getLayoutId(): Int = R.layout.activity_apply_card_packet

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "申请须知"

        // Reads the card kind that CardPacketListActivity puts under the "bean" key; the cast to a
        // nullable type lets a missing extra become null.
        bean = intent.getSerializableExtra("bean") as CardPacketBean.ResultBean?
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvApply.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.tvApply -> {
                if (isOftenClick()) return

                if (!cbRule.isChecked) {
                    showShort("请勾选会员卡信息使用声明")
                    return
                }

                // The request is sent only after both checks above pass: the repeat-click check
                // and the ticked checkbox.
                applyCardPacket()
            }
        }
    }

    private fun applyCardPacket() {
        showLoading()

        val url = "https://api.service.example/api/services/app/CardBag/ApplyCard?kindId=" + bean?.id
        GoRequest.post(this, url, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()

                showShort("申请成功")
                // CardPacketListActivity checks this RESULT_OK together with REQUEST_CODE_APPLY
                // and reloads its list from page 1.
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

}
