/*
 * Fields read from the launching intent in setViews and any address picked in onActivityResult are
 * kept in fields until publish() combines them into one JSON body posted through GoRequest. Each
 * of the four location fields falls back on its own to the MyApplication value while it is null.
 * Picking an address sets all four together. Both outcomes are handled in the anonymous
 * AsyncCallback, which clears the loading indicator before doing anything else.
 */
package com.lanbevel.bjser.ui.publish_order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.BaseDataBean
import com.lanbevel.bjser.entity.taskpublish.SkillTagBean
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.address.AddressActivity
import com.lanbevel.bjser.utils.okgo.GoRequest

import kotlinx.android.synthetic.main.activity_task_publish.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.json.JSONObject

/**
 * 确认发布: shows the request built in TaskEditActivity (extras "skillName", "skillId", "bean" =
 * SkillTagBean of the chosen tags, "description", "userId" = the chosen supplier or 0) and
 * publishes it at the current location, or at the saved address picked from the address row. On
 * success it opens TaskPublishingActivity with the new order id and returns RESULT_OK.
 */
class TaskPublishActivity : BaseActivity() {

    /**
     * Missing int extras read as 0, and userId 0 is sent unchanged in the request body.
     */
    private var skillId = 0
    private var userId = 0
    private var description = ""
    private var tagList: List<SkillTagBean.ResultBean> = listOf()
    // The picked saved address; null until one is picked.
    private var areaCode: String? = null
    private var latitude: Double? = null
    private var longitude: Double? = null
    private var position: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_task_publish
    }

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "确认发布"
        skillId = intent.getIntExtra("skillId", 0)
        userId = intent.getIntExtra("userId", 0)
        description = intent.getStringExtra("description") ?: ""
        // A missing extra or a null result gives an empty list, so no tag lines are shown and
        // tagAndAttributes is posted as an empty array.
        tagList = (intent.getSerializableExtra("bean") as SkillTagBean?)?.result ?: listOf()
        tvSkillName.text = intent.getStringExtra("skillName")
        // One line per tag, with its chosen attribute if any: "tag：attribute".
        tvTags.text = tagList.joinToString("\n") { tag ->
            tag.tagName + (tag.attributes?.firstOrNull { it.isCheck }?.let { "：" + it.name } ?: "")
        }
        tvDescription.text = description
        tvAddress.text = MyApplication.app.address
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvPublish.setOnClickListener(this)
        tvAddress.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvAddress -> startActivityForResult<AddressActivity>(REQUEST_CODE_ADDRESS, "isSelectAddress" to true)
            R.id.tvPublish -> {
                // When isOftenClick() returns true the tap is ignored and nothing is posted.
                if (isOftenClick()) return
                publish()
            }
        }
    }

    private fun publish() {
        showLoading()
        // Only the first checked attribute of a tag is sent. For example, a tag with id 5 and
        // nothing checked becomes {"abilityTagId": 5}, with no attributeId key.
        val tagAndAttributes = tagList.map { tag ->
            val map = mutableMapOf<String, Any>("abilityTagId" to tag.id)
            tag.attributes?.firstOrNull { it.isCheck }?.let { map["attributeId"] = it.id }
            map
        }
        // With no address picked, areaCode, latitude, longitude and position are all null, so the
        // body carries the app's current cityCode, coordinates and address.
        val data = mutableMapOf<String, Any>(
            "abilityId" to skillId,
            "tagAndAttributes" to tagAndAttributes,
            "areaCode" to (areaCode ?: MyApplication.app.cityCode),
            "latitude" to (latitude ?: MyApplication.app.latitude),
            "longitude" to (longitude ?: MyApplication.app.longitude),
            "position" to (position ?: MyApplication.app.address),
            "description" to description,
            "userId" to userId
        )
        val url = "https://api.service.example/api/services/app/TaskOrder/AddNewTask"
        GoRequest.postJson(this, url, data, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // A body that fastjson cannot parse becomes an empty BaseDataBean, which then goes
                // through the same isSuccess check as a parsed one.
                val bean = try {
                    JSON.parseObject(json, BaseDataBean::class.java)
                } catch (e: Exception) {
                    BaseDataBean()
                }
                if (!bean.isSuccess) {
                    showShort(bean.error?.message ?: "发布失败")
                    return
                }
                // The server answers the new order's id in "result".
                val taskOrderId = JSONObject(json).optInt("result")
                startActivity<TaskPublishingActivity>("taskOrderId" to taskOrderId)
                // The result is set before finish() so the launching screen receives RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
                showShort("发布失败")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picked saved address becomes the task's place.
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == Activity.RESULT_OK && data != null) {
            areaCode = data.getStringExtra("cityCode")
            // A missing double extra reads as 0.0 rather than null, so after any pick the
            // coordinates no longer fall back to MyApplication's values.
            latitude = data.getDoubleExtra("latitude", 0.0)
            longitude = data.getDoubleExtra("longitude", 0.0)
            position = data.getStringExtra("address")
            tvAddress.text = position
        }
    }

    companion object {
        /**
         * The AddressActivity launch and onActivityResult both use this value, so it must match in
         * both places.
         */
        private const val REQUEST_CODE_ADDRESS = 0x01
    }
}
