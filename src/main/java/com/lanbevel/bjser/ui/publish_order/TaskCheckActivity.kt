/*
 * Shows one task order, passed in the intent extra "result", and lets the user give four star
 * grades and pick impression tags before posting the acceptance. setViews fills the header from
 * the order and shows either the read-only evaluation area (flContent) or the check bar (rlCheck),
 * then getTagList fetches tag names and labels ten checkboxes with them. setListeners feeds
 * checkbox and rating changes into fields, and checkOk sends those fields to the server. An OK
 * result from the appeal screen also closes this one.
 */
package com.lanbevel.bjser.ui.publish_order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.hedgehog.ratingbar.RatingBar
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.taskplaza.EvaluateBean
import com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.loadCircle
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.CustomImageView
import org.jetbrains.anko.startActivityForResult

/**
 * 验收交接单界面：展示订单信息，提交验收评分和印象标签
 */
class TaskCheckActivity : BaseActivity() {

    /**
     * Holds the tag values of currently checked boxes in the order they were checked; checkOk
     * joins them with ", ", so ids 3 then 7 become "3, 7".
     */
    private var tasIdList: MutableList<Any>? = null
    /**
     * Taken from the order's id and sent both to the appeal screen and in the accept request.
     */
    private var taskOrderId: Int? = 0

    /**
     * The four grades start at 0, so a bar the user never touches is submitted as 0.
     */
    private var attitudeGrade: Int = 0
    private var efficientGrade: Int = 0
    private var professionGrde: Int = 0
    private var outwardGrade: Int = 0

    /**
     * Ten boxes in a fixed order; getTagList labels them by position in the server list, so box i
     * gets the i-th tag.
     */
    private var checkBoxList: MutableList<CheckBox>? = null

    /**
     * Replaced by the server's tag list in getTagList.
     */
    private var evaluateList: List<EvaluateBean.ResultBean>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_task_check
    }

    /**
     * Builds checkBoxList here; setListeners only attaches to the boxes this list holds.
     */
    override fun setViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "验收交接单"
        val result = intent.getSerializableExtra("result") as? TaskDeatilBean.ResultBean?
        //基本信息
        taskOrderId = result?.id
        checkBoxList = mutableListOf<CheckBox>()
        evaluateList = mutableListOf<EvaluateBean.ResultBean>()
        tasIdList = mutableListOf<Any>()
        checkBoxList?.add(findViewById(R.id.cbEnthusiasm))
        checkBoxList?.add(findViewById(R.id.cbPositive))
        checkBoxList?.add(findViewById(R.id.cbProfessional))
        checkBoxList?.add(findViewById(R.id.cbCommunication))
        checkBoxList?.add(findViewById(R.id.cbExperience))
        checkBoxList?.add(findViewById(R.id.cbTrustworthy))
        checkBoxList?.add(findViewById(R.id.cbFashion))
        checkBoxList?.add(findViewById(R.id.cbRigorousWork))
        checkBoxList?.add(findViewById(R.id.cbIntegrity))
        checkBoxList?.add(findViewById(R.id.cbSpeechIsCold))

        findViewById<TextView>(R.id.tvSkillName).text(result?.abilityName)
        findViewById<TextView>(R.id.tvMoney).text("¥" + result?.quoteOrderInfo?.totalMoney)
        // Shows 发单方 when the order's userId equals receiveUserId, otherwise 接单方.
        findViewById<TextView>(R.id.tvRole).text =
            if (result?.userId == result?.receiveUserId) "发单方" else "接单方"
        findViewById<TextView>(R.id.tvOrderId).text(result?.orderNumber)
        findViewById<TextView>(R.id.tvNickName).text(result?.userNickName)
        findViewById<ImageView>(R.id.ivAvatar)
            .loadCircle(result?.userAvatarUrl, R.mipmap.ic_task_default_avatr)

        // Grades above 5 are clamped for display, so a stored 7 shows 5.0 stars while 4 shows 4.0;
        // lower values pass through unchanged.
        result?.taskEvaluationInfo?.let { //如果有评价信息 表明已经验收过
            findViewById<FrameLayout>(R.id.flContent).visible()
            findViewById<RelativeLayout>(R.id.rlCheck).gone()
            findViewById<RatingBar>(R.id.rbServiceAttitude).setStar(
                it.attitudeGrade.takeIf { t -> t > 5 }?.run { 5.toFloat() } ?: it.attitudeGrade.toFloat()
            )
            findViewById<RatingBar>(R.id.rbEffectiveness).setStar(
                it.efficientGrade.takeIf { t -> t > 5 }?.run { 5.toFloat() } ?: it.efficientGrade.toFloat()
            )
            findViewById<RatingBar>(R.id.rbProfessionalLevel).setStar(
                it.professionGrde.takeIf { t -> t > 5 }?.run { 5.toFloat() } ?: it.professionGrde.toFloat()
            )
            findViewById<RatingBar>(R.id.rbProfessionalImage).setStar(
                it.outwardGrade.takeIf { t -> t > 5 }?.run { 5.toFloat() } ?: it.outwardGrade.toFloat()
            )
        } ?: run {//没有评价信息
            //状态大于7时视为已验收，只展示评价区域
            if ((result?.taskState ?: 0) > 7) {
                // With no evaluation, a taskState above 7 (a missing state counts as 0) shows the
                // evaluation area only; 7 or lower shows the check bar and the menu button that
                // opens the appeal screen.
                findViewById<FrameLayout>(R.id.flContent).visible()
                findViewById<RelativeLayout>(R.id.rlCheck).gone()
            } else {
                findViewById<FrameLayout>(R.id.flContent).gone()
                findViewById<RelativeLayout>(R.id.rlCheck).visible()
                findViewById<TextView>(R.id.tvMenu).visible()
            }
        }

        //印象标签从下面的接口返回
        getTagList(result?.taskEvaluationInfo?.impressionTags)


    }


    override fun setListeners() {
        findViewById<CustomImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCheckOk).setOnClickListener(this)
        findViewById<TextView>(R.id.tvMenu).setOnClickListener(this)
        // Checking adds the box's tag and unchecking removes the first equal entry; setting
        // isChecked in code, as getTagList does, also fires this listener.
        checkBoxList?.forEach { checkBox ->
            checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
                val tag = (buttonView as CheckBox).tag
                if (isChecked) {
                    tasIdList?.add(tag)
                } else {
                    tasIdList?.remove(tag)
                }
            }
        }
        findViewById<RatingBar>(R.id.rbServiceAttitude).setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(ratingCount: Float) {
                // The float rating is truncated, so 3.5 stars is stored as 3.
                attitudeGrade = ratingCount.toInt()
            }

        })
        findViewById<RatingBar>(R.id.rbEffectiveness).setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(ratingCount: Float) {
                efficientGrade = ratingCount.toInt()
            }
        })
        findViewById<RatingBar>(R.id.rbProfessionalLevel).setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(ratingCount: Float) {
                professionGrde = ratingCount.toInt()
            }
        })
        findViewById<RatingBar>(R.id.rbProfessionalImage).setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(ratingCount: Float) {
                outwardGrade = ratingCount.toInt()
            }
        })
        // Returning true consumes touches that reach flContent itself, so they do not pass through
        // to views behind it.
        findViewById<FrameLayout>(R.id.flContent).setOnTouchListener { _, _ -> true }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            // The appeal screen's result comes back in onActivityResult under REQUEST_CODE_APPEAL.
            R.id.tvMenu -> startActivityForResult<AppealActivity>(REQUEST_CODE_APPEAL, "taskOrderId" to taskOrderId)
            R.id.tvCheckOk -> {
                // When isOftenClick reports true the tap is dropped and no request is sent.
                if (isOftenClick()) {
                    return
                }
                checkOk()

            }

        }
    }

    /**
     * Builds the request body in insertion order from the current fields; impressionTags is added
     * only when at least one box is checked.
     */
    private fun checkOk() {
        val tagIds = tasIdList?.joinToString()
        val map = linkedMapOf<String, String>()
        map["taskOrderId"] = taskOrderId.toString()
        map["attitudeGrade"] = attitudeGrade.toString()
        map["efficientGrade"] = efficientGrade.toString()
        map["professionGrde"] = professionGrde.toString()
        map["outwardGrade"] = outwardGrade.toString()
        // Left out when nothing is checked, since joining an empty list gives an empty string.
        if (!tagIds.isNullOrEmpty()) {
            map["impressionTags"] = tagIds
        }
        GoRequest.postJson(
            this@TaskCheckActivity,
            "https://api.app.example/api/services/app/TaskOrder/AcceptAndAppraise",
            map,
            object : AsyncCallback {
                // A successful accept closes the screen; onError does nothing, so the screen stays
                // open for another try.
                override fun onSuccess(json: String) {
                    finish()
                }

                override fun onError(json: Array<String>, code: Int) {
                }

            })


    }


    /**
     * Shows the loading indicator and dismisses it in both callbacks; tags is the order's stored
     * impression string, used only for echoing checks.
     */
    private fun getTagList(tags: String?) {
        showLoading()
        GoRequest.get(
            this,
            "https://api.app.example/api/services/app/AbilityTag/GetImpressionTags",
            null,
            object : AsyncCallback {
                override fun onSuccess(json: String) {
                    dismissLoading()
                    // On a parse failure a toast is shown and an empty EvaluateBean is used, so no
                    // boxes are relabelled.
                    val evaluateBean : EvaluateBean = try {
                        JSON.parseObject(json, EvaluateBean::class.java)
                    }catch (e : Exception){
                        ToastUtils.showMessageShort(MyApplication.app.applicationContext,"数据解析异常")
                        e.printStackTrace()
                        EvaluateBean::class.java.newInstance()
                    }
                    evaluateList = evaluateBean.result
                    // Sets each box's text to the tag name and its tag to the tag id, so tasIdList
                    // later collects ids, not names.
                    evaluateList?.forEachIndexed { index, resultBean ->
                        checkBoxList?.get(index)?.text(resultBean.tag)
                        checkBoxList?.get(index)?.tag = resultBean.id
                    }
                    //印象标签此处回显
                    if (!TextUtils.isEmpty(tags)) {
                        // Echo matches by name: the stored string is split on "," with no trimming
                        // and each part compared with the box texts just set, so "A,B" checks the
                        // boxes labelled A and B. Checking them fires the listeners, which adds
                        // their ids to tasIdList.
                        tags?.split(",")?.forEach {
                            when {
                                it == findViewById<CheckBox>(R.id.cbEnthusiasm).text -> findViewById<CheckBox>(R.id.cbEnthusiasm).isChecked =
                                    true
                                it == findViewById<CheckBox>(R.id.cbPositive).text -> findViewById<CheckBox>(R.id.cbPositive).isChecked =
                                    true
                                it == findViewById<CheckBox>(R.id.cbProfessional).text -> findViewById<CheckBox>(R.id.cbProfessional).isChecked =
                                    true
                                it == findViewById<CheckBox>(R.id.cbCommunication).text -> findViewById<CheckBox>(R.id.cbCommunication).isChecked =
                                    true
                                it == findViewById<CheckBox>(R.id.cbExperience).text -> findViewById<CheckBox>(R.id.cbExperience).isChecked =
                                    true
                                it == findViewById<CheckBox>(R.id.cbTrustworthy).text -> findViewById<CheckBox>(R.id.cbTrustworthy).isChecked =
                                    true
                                it == findViewById<CheckBox>(R.id.cbFashion).text -> findViewById<CheckBox>(R.id.cbFashion).isChecked =
                                    true
                                it == findViewById<CheckBox>(R.id.cbRigorousWork).text -> findViewById<CheckBox>(R.id.cbRigorousWork).isChecked =
                                    true
                                it == findViewById<CheckBox>(R.id.cbIntegrity).text -> findViewById<CheckBox>(R.id.cbIntegrity).isChecked =
                                    true
                                it == findViewById<CheckBox>(R.id.cbSpeechIsCold).text -> findViewById<CheckBox>(R.id.cbSpeechIsCold).isChecked =
                                    true
                            }
                        }

                    }

                }

                override fun onError(json: Array<String>, code: Int) {
                    dismissLoading()
                }
            }
        )
    }



    companion object {
        /**
         * Request code that links the appeal launch to its result.
         */
        private const val REQUEST_CODE_APPEAL = 0x01
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the appeal screen closes this screen; any other result leaves it
        // open.
        if (requestCode == REQUEST_CODE_APPEAL && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
