/*
 * Fills the task detail screen of TaskDetailActivity from the JSON of a task-detail request,
 * parsed into TaskDeatilBean. onSuccess first copies the result's ids and state into fields on the
 * activity. The later steps and the state branch read those fields back. It then fills the header,
 * address, role, price and time views. Next it hides every state-dependent section and uses
 * taskState to show again only the ones for the current state. Comparing the current user id with
 * receiveUserId picks the label of the action button, tvOffer. Both onSuccess and onError dismiss
 * the loading indicator first.
 */
package com.lanbevel.bjser.ui.taskcenter

import android.text.Spannable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.UploadImageAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean
import com.lanbevel.bjser.ext.color
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.loadCircle
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.SpannableStringUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.widget.CustomGridView
import com.lanbevel.bjser.widget.CustomImageView
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * Holds the activity for its whole life and reaches every view through activity.findViewById, so
 * the activity's layout must already be set when a response arrives.
 */
class GetTaskDetailCallback(val activity: TaskDetailActivity) :
    AsyncCallback {
    /**
     * Runs in one pass: parse, bail out on a missing result, store the ids and state on the
     * activity, fill the common views, reset the sections, then branch on taskState.
     */
    override fun onSuccess(json: String) {
        // The indicator is dismissed before parsing, so it also goes away when the parse fails or
        // the screen is closed below.
        activity.dismissLoading()

        // A parse failure shows a short toast and falls back to a new empty bean, so the method
        // keeps one code path and leaves the outcome to the result check below.
        val data: TaskDeatilBean = try {
            JSON.parseObject(json, TaskDeatilBean::class.java)
        } catch (e: Exception) {
            ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
            e.printStackTrace()
            TaskDeatilBean::class.java.newInstance()
        }
        // A missing result closes the screen before any view is touched. This covers both an empty
        // response and the fallback bean from a parse failure whose result was never filled.
        if (data.result == null) {
            activity.finish()
            return
        }
        val llRoot = activity.findViewById<LinearLayout>(R.id.llRoot)
        llRoot.visible()
        // Must be assigned before the address text below, which reads
        // activity.result?.distanceFormat rather than data.result.
        activity.result = data.result

        //当前用户id
        val myUserId = MyApplication.app.myUserId
        //接单人id
        activity.receiveUserId = data.result.receiveUserId
        //订单状态
        activity.taskState = data.result.taskState
        //订单id
        activity.taskOrderId = data.result.id
        //技能id
        activity.abilityId = data.result.abilityId
        // The header and bottom texts come from this taskStateFormat object, not from the numeric
        // taskState used by the branch below.
        val serviceModel = data.result.taskStateFormat
        //技能名称
        val tvSkillName =
            activity.findViewById<TextView>(R.id.tvSkillName)
        tvSkillName.text(data.result.abilityName)
        //简介
        val tvDescription =
            activity.findViewById<TextView>(R.id.tvDescription)
        // Newlines are stripped so the description shows as one run of text; a null description
        // stays null through the safe call.
        tvDescription.text(data.result.description?.replace("\n", ""))
        //标签
        val abilityTags = data.result.abilityTags
        val tagLayout = activity.findViewById<TagFlowLayout>(R.id.tagLayout)
        val mAdapter =
            AbilityTagAdapter(this, abilityTags, abilityTags)
        tagLayout.adapter = mAdapter
        // Builds the address line as the position, a " | " separator and the distance text. For
        // example, position A and distanceFormat 2km give "A | 距您2km". Each colour call is chained
        // after the segment it follows.
        val text = SpannableStringUtils.getBuilder(data.result.position).append(" | ")
            .setForegroundColor(activity.color(R.color.bg_tab))
            .append("距您" + activity.result?.distanceFormat)
            .setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            .setForegroundColor(activity.color(R.color.bg_theme))
            .create()
        val tvAddress =
            activity.findViewById<TextView>(R.id.tvAddress)
        tvAddress.text(text)
        // When the current user is the receiver, the label is 发单方 and ivRole is hidden. Any other
        // user gets 接单方 with the icon shown.
        activity.findViewById<TextView>(R.id.tvRole).text =
            if (myUserId == activity.receiveUserId) {
                activity.findViewById<ImageView>(R.id.ivRole).gone()
                "发单方"
            } else {
                activity.findViewById<ImageView>(R.id.ivRole).visible()
                "接单方"
            }

        //头像
        val ivAvatar =
            activity.findViewById<ImageView>(R.id.ivAvatar)
        ivAvatar.loadCircle(data.result.userAvatarUrl, R.mipmap.ic_task_default_avatr)
        //名字
        val tvName = activity.findViewById<TextView>(R.id.tvName)
        tvName.text(data.result.userNickName)
        //诚信认证
        val protectDegree = data.result.protectDegree
        val ivIntegrity = activity.findViewById<ImageView>(R.id.ivIntegrity)
        // Any protectDegree above zero picks the pressed integrity icon; zero or a negative value
        // picks the normal one.
        if (protectDegree > 0) {
            ivIntegrity.run { setImageResource(R.mipmap.ic_sharer_integrity_pressed) }
        } else {
            ivIntegrity.run { setImageResource(R.mipmap.ic_sharer_integrity_normal) }
        }
        // The cancel button is only handled for users other than the receiver. For the receiver
        // its visibility is not changed here.
        if (MyApplication.app.myUserId != activity.receiveUserId) {
            val tvCancel = activity.findViewById<TextView>(R.id.tvCancel)
            // Cancel is shown only for states 1 through 4. For example, state 0 or 5 hides it and
            // state 3 shows it.
            if (1 > activity.taskState || 4 < activity.taskState) {
                tvCancel.gone()
            } else {
                //取消任务
                tvCancel.visible()
            }
        }
        //分享
        val ivMenu = activity.findViewById<CustomImageView>(R.id.ivMenu)
        // The share icon is hidden for states 0 and 1 and for any state of 7 or more. It shows
        // only for states 2 through 6, and its image is set each time it is shown.
        if (activity.taskState in 0..1 || activity.taskState >= 7) {
            ivMenu.gone()
        } else {
            ivMenu.visible()
            ivMenu.run { setImageResource(R.mipmap.ic_task_share) }
        }

        //订单信息
        activity.quoteOrderInfo = data.result.quoteOrderInfo
        // The safe call gives null when the result has no quoteOrderInfo; the price text is still
        // written in that case.
        val finalMoney = activity.quoteOrderInfo?.totalMoney
        val tvTotalPrice = activity.findViewById<TextView>(R.id.tvTotalPrice)
        tvTotalPrice.text("¥$finalMoney")
        //订单编号
        val tvOrderNumber = activity.findViewById<TextView>(R.id.tvOrderNumber)
        tvOrderNumber.text("任务编号：" + data.result.orderNumber)
        //接单时间
        val time = data.result.receiveTimeFormat
        // An empty or null receive time hides the row. Otherwise only its text is set, and its
        // visibility is not changed here.
        if (time.isNullOrEmpty()) {
            val tvReceivingTime =
                activity.findViewById<TextView>(R.id.tvReceivingTime)
            tvReceivingTime.gone()
        } else {
            val tvReceivingTime =
                activity.findViewById<TextView>(R.id.tvReceivingTime)
            tvReceivingTime.text("接单时间：$time")
        }
        //发布时间
        val createTime = data.result.publishTimeFormat
        val tvPublishTime =
            activity.findViewById<TextView>(R.id.tvPublishTime)
        tvPublishTime.text("发布时间：$createTime")
        //支付时间
        val payTime = activity.result?.taskPayLogInfo?.payTime
        // Reads through activity.result, which holds the same object as data.result since it was
        // assigned above.
        val tvPayTime = activity.findViewById<TextView>(R.id.tvPayTime)
        tvPayTime.text("支付时间：$payTime")
        //头部文字
        val taskStateNotice = activity.findViewById<TextView>(R.id.tvTopTaskState)
        // Both header texts are set for every state before the branch, so the branch only has to
        // toggle the sections.
        taskStateNotice.text(serviceModel.getStateText())
        //描述
        val tvDescription2 = activity.findViewById<TextView>(R.id.tvTopDescription)
        tvDescription2.text(serviceModel.getTopText())

        /**
         * 中间部分各个布局的显示隐藏
         */
        activity.findViewById<LinearLayout>(R.id.llOfferInfo)
            .gone()
        // Together with the llOfferInfo line above, every state-dependent section is hidden first.
        // Each branch below then lists only what it shows, and a panel shown by an earlier call
        // for another state does not stay visible.
        activity.findViewById<LinearLayout>(R.id.llRole)
            .gone()
        activity.findViewById<LinearLayout>(R.id.llAlreadyPay)
            .gone()
        activity.findViewById<LinearLayout>(R.id.llTaskLog)
            .gone()
        activity.findViewById<LinearLayout>(R.id.llOrderInfo)
            .gone()
        /**
         * 底部根布局隐藏
         */
        activity.findViewById<RelativeLayout>(R.id.rlBottomTaskState)
            .gone()
        /**
         * 评价布局显示隐藏
         */
        activity.findViewById<LinearLayout>(R.id.llBottomEvaluate)
            .gone()
        /**
         * 验收布局显示隐藏
         */
        activity.findViewById<LinearLayout>(R.id.llTaskCheckInfo)
            .gone()

        // The pay button is hidden for every state. Only the 3/4 branch can show it again, and
        // only for a user who is not the receiver.
        activity.findViewById<TextView>(R.id.tvPay).gone()
        // Each branch re-shows its sections and sets the tvOffer action from who is viewing. A
        // state outside 0 to 9 falls into the empty else and leaves all reset sections hidden.
        when (activity.taskState) {
            //待发布
            0 -> {
                // In state 0 the role row appears only when receiveUserId is above zero. With an
                // id of 0 the row stays hidden.
                if (activity.receiveUserId > 0) {
                    activity.findViewById<LinearLayout>(R.id.llRole).visible()
                }
                activity.findViewById<LinearLayout>(R.id.llOrderInfo)
                    .visible()
            }
            //待接单
            1 -> {
                activity.findViewById<LinearLayout>(R.id.llOrderInfo)
                    .visible()
            }
            //待报价
            2 -> {
                activity.findViewById<LinearLayout>(R.id.llOrderInfo)
                    .visible()
                activity.findViewById<RelativeLayout>(R.id.rlBottomTaskState)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llRole).visible()
                val tvOffer = activity.findViewById<TextView>(R.id.tvOffer)

                //报价
                if (myUserId == activity.receiveUserId) {
                    // In state 2 only the receiver gets the button, labelled 报价. Anyone else has
                    // it hidden.
                    tvOffer.visible()
                    tvOffer.text = "报价"
                } else {
                    tvOffer.gone()
                }
                val tvBottomTaskState =
                    activity.findViewById<TextView>(R.id.tvBottomTaskState)
                tvBottomTaskState.text(serviceModel.getBottomText())
            }

            // States 3 and 4 share one layout: offer info, the bottom bar, the role row and the
            // order info.
            3, 4 -> {
                activity.findViewById<LinearLayout>(R.id.llOfferInfo)
                    .visible()
                activity.findViewById<RelativeLayout>(R.id.rlBottomTaskState)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llRole).visible()
                activity.findViewById<LinearLayout>(R.id.llOrderInfo)
                    .visible()
                // isIsExpired may be null through the safe calls, and the check "== true" below
                // treats null the same as false.
                val isSoldOut = activity.result?.quoteOrderInfo?.isIsExpired
                //拒绝报价
                val tvOffer = activity.findViewById<TextView>(R.id.tvOffer)
                if (myUserId == activity.receiveUserId) {
                    tvOffer.gone()
                } else {
                    tvOffer.visible()
                    tvOffer.text = "拒绝报价"
                }
                //支付
                val tvPayTip = activity.findViewById<TextView>(R.id.tvPay)
                // The receiver never sees pay. For another user, an expired quote relabels tvOffer
                // to 重新报价 and hides pay, while false or null shows pay and keeps the 拒绝报价 label.
                if (myUserId == activity.receiveUserId) {
                    tvPayTip.gone()
                } else {
                    if (isSoldOut == true) {
                        tvOffer.visible()
                        tvOffer.text = "重新报价"
                        tvPayTip.gone()
                    } else tvPayTip.visible()
                }
                val tvBottomTaskState =
                    activity.findViewById<TextView>(R.id.tvBottomTaskState)
                tvBottomTaskState.text(serviceModel.getBottomText())
            }
            //待验收
            5 -> {
                activity.findViewById<LinearLayout>(R.id.llOfferInfo)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llAlreadyPay)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llTaskLog)
                    .visible()
                activity.findViewById<RelativeLayout>(R.id.rlBottomTaskState)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llRole).visible()
                activity.findViewById<LinearLayout>(R.id.llOrderInfo)
                    .visible()
                //提交验收
                if (myUserId == activity.receiveUserId) {
                    // In state 5 the receiver gets 提交验收. Any other user has the action hidden.
                    activity.findViewById<TextView>(R.id.tvOffer).visible()
                    activity.findViewById<TextView>(R.id.tvOffer).text = "提交验收"
                } else {
                    activity.findViewById<TextView>(R.id.tvOffer)
                        .gone()
                }
                val tvBottomTaskState =
                    activity.findViewById<TextView>(R.id.tvBottomTaskState)
                tvBottomTaskState.text(serviceModel.getBottomText())
            }
            //已验收
            6 -> {
                activity.findViewById<LinearLayout>(R.id.llOfferInfo)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llAlreadyPay)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llTaskLog)
                    .visible()
                activity.findViewById<RelativeLayout>(R.id.rlBottomTaskState)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llRole).visible()
                activity.findViewById<LinearLayout>(R.id.llOrderInfo)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llTaskCheckInfo)
                    .visible()
                // The acceptance images are collected here for state 6; states 7 to 9 repeat the
                // same steps with their own click listener classes.
                val list = activity.result?.taskAcceptInfo?.acceptImageList
                // A null or empty list skips the grid entirely, so its visibility, adapter and
                // click handler are not touched in that case.
                if ((list?.size ?: 0) > 0) {
                    activity.findViewById<CustomGridView>(R.id.gvTaskCheckImage)
                        .visible()
                    // The adapter and the click listener are handed the same photos list of
                    // imageUrl values, one per accepted image and in list order.
                    val photos = ArrayList<String>()
                    list?.forEach {
                        photos.add(it.imageUrl)
                    }
                    val adapter = UploadImageAdapter(activity.ctx, photos)
                    activity.findViewById<CustomGridView>(R.id.gvTaskCheckImage)
                        .adapter = adapter
                    activity.findViewById<CustomGridView>(R.id.gvTaskCheckImage)
                        .onItemClickListener =
                        ImageClickListener9(activity, photos)
                }
                // State 6 shows the time acceptance was submitted but hides the completion time,
                // which states 7 to 9 show.
                activity.findViewById<TextView>(R.id.tvSubmitAcceptanceTime)
                    .visible()
                activity.findViewById<TextView>(R.id.tvSubmitAcceptanceTime).text(
                    "发起验收：${activity.result?.formaSubmitAcceptTime}")
                activity.findViewById<TextView>(R.id.tvCompleteTime)
                    .gone()

                // In state 6 the receiver has the action hidden. Any other user gets 确认验收.
                if (myUserId == activity.receiveUserId) {
                    activity.findViewById<View>(R.id.tvOffer).gone()
                } else {
                    activity.findViewById<TextView>(R.id.tvOffer).visible()
                    activity.findViewById<TextView>(R.id.tvOffer).text = "确认验收"
                }

                activity.findViewById<TextView>(R.id.tvTaskCheckTime).text(
                    activity.result?.shortSubmitAcceptTime)
                // When the acceptance content is null, the placeholder 未填写内容 is shown after the
                // prefix.
                activity.findViewById<TextView>(R.id.tvTaskCheckDescription).text(
                    "发起验收：${activity.result?.taskAcceptInfo?.content
                        ?: "未填写内容"}")
                val tvBottomTaskState =
                    activity.findViewById<TextView>(R.id.tvBottomTaskState)
                tvBottomTaskState.text(serviceModel.getBottomText())
            }

            //待评价（已完成）
            7 -> {
                // State 7 does not show the bottom bar again. It shows the evaluation bar instead
                // and leaves tvOffer as it was.
                activity.findViewById<LinearLayout>(R.id.llOfferInfo)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llAlreadyPay)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llTaskLog)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llBottomEvaluate)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llRole).visible()
                activity.findViewById<LinearLayout>(R.id.llOrderInfo)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llTaskCheckInfo)
                    .visible()

                val list = activity.result?.taskAcceptInfo?.acceptImageList
                if ((list?.size ?: 0) > 0) {
                    activity.findViewById<CustomGridView>(R.id.gvTaskCheckImage)
                        .visible()
                    val photos = ArrayList<String>()
                    list?.forEach {
                        photos.add(it.imageUrl)
                    }
                    val adapter = UploadImageAdapter(activity.ctx, photos)
                    activity.findViewById<CustomGridView>(R.id.gvTaskCheckImage)
                        .adapter = adapter
                    activity.findViewById<CustomGridView>(R.id.gvTaskCheckImage)
                        .onItemClickListener =
                        ImageClickListener13(activity, photos)
                }
                activity.findViewById<TextView>(R.id.tvSubmitAcceptanceTime)
                    .visible()
                activity.findViewById<TextView>(R.id.tvSubmitAcceptanceTime).text(
                    "发起验收：${activity.result?.formaSubmitAcceptTime}")
                activity.findViewById<TextView>(R.id.tvCompleteTime)
                    .visible()
                activity.findViewById<TextView>(R.id.tvCompleteTime).text(
                    "完成时间：${activity.result?.formatAcceptTime}")
                // A null isJoinSurvey counts as not joined.
                val isSurvey = activity.result?.isJoinSurvey ?: false
                val rlQuestionnaire = activity.findViewById<LinearLayout>(R.id.llQuestionnaire)
                //调查问卷
                var questionnaireVisibility = View.GONE
                // For the receiver, the questionnaire stays hidden and the gravity is left as is.
                // For another user who has joined, llEvaluate is centred and the questionnaire
                // hidden. For another user who has not joined, the questionnaire is shown.
                if (myUserId != activity.receiveUserId) {
                    if (isSurvey) {
                        activity.findViewById<LinearLayout>(R.id.llEvaluate).gravity =
                            Gravity.CENTER
                    } else questionnaireVisibility = View.VISIBLE
                }
                // The visibility is decided in a local variable first, then applied once, so every
                // path ends with an explicit value.
                rlQuestionnaire.visibility = questionnaireVisibility
                //评价
                activity.findViewById<TextView>(R.id.tvEvaluate)
                    .text =
                    "查看评价"
                //任务验收
                activity.findViewById<TextView>(R.id.tvTaskCheckTime).text(
                    activity.result?.formaSubmitAcceptTime)
                // The description uses the same placeholder rule as in state 6.
                activity.findViewById<TextView>(R.id.tvTaskCheckDescription).text(
                    "发起验收：${activity.result?.taskAcceptInfo?.content
                        ?: "未填写内容"}")
            }
            // State 8 shows the same sections as state 7. The only difference is in the
            // questionnaire step below, which also centres llEvaluate for the receiver.
            8 -> {
                activity.findViewById<LinearLayout>(R.id.llOfferInfo)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llAlreadyPay)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llTaskLog)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llBottomEvaluate)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llRole).visible()
                activity.findViewById<LinearLayout>(R.id.llOrderInfo)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llTaskCheckInfo)
                    .visible()

                val list = activity.result?.taskAcceptInfo?.acceptImageList
                if ((list?.size ?: 0) > 0) {
                    activity.findViewById<CustomGridView>(R.id.gvTaskCheckImage)
                        .visible()
                    val photos = ArrayList<String>()
                    list?.forEach {
                        photos.add(it.imageUrl)
                    }
                    val adapter = UploadImageAdapter(activity.ctx, photos)
                    activity.findViewById<CustomGridView>(R.id.gvTaskCheckImage)
                        .adapter = adapter
                    activity.findViewById<CustomGridView>(R.id.gvTaskCheckImage)
                        .onItemClickListener =
                        ImageClickListener17(activity, photos)
                }
                activity.findViewById<TextView>(R.id.tvSubmitAcceptanceTime)
                    .visible()
                activity.findViewById<TextView>(R.id.tvSubmitAcceptanceTime).text(
                    "发起验收：${activity.result?.formaSubmitAcceptTime}")
                activity.findViewById<TextView>(R.id.tvCompleteTime)
                    .visible()
                activity.findViewById<TextView>(R.id.tvCompleteTime).text(
                    "完成时间：${activity.result?.formatAcceptTime}")
                val isSurvey = activity.result?.isJoinSurvey ?: false
                //评价
                activity.findViewById<TextView>(R.id.tvEvaluate)
                    .text =
                    "查看评价"
                val rlQuestionnaire = activity.findViewById<LinearLayout>(R.id.llQuestionnaire)
                //调查问卷
                var questionnaireVisibility = View.GONE
                // Here the receiver gets llEvaluate centred with the questionnaire hidden. For
                // other users, the rule matches state 7: centre when joined, otherwise show the
                // questionnaire.
                if (myUserId == activity.receiveUserId) {
                    activity.findViewById<LinearLayout>(R.id.llEvaluate).gravity = Gravity.CENTER
                } else {
                    if (isSurvey) {
                        activity.findViewById<LinearLayout>(R.id.llEvaluate).gravity =
                            Gravity.CENTER
                    } else questionnaireVisibility = View.VISIBLE
                }
                rlQuestionnaire.visibility = questionnaireVisibility
                //任务验收
                activity.findViewById<TextView>(R.id.tvTaskCheckTime).text(
                    activity.result?.formaSubmitAcceptTime)
                activity.findViewById<TextView>(R.id.tvTaskCheckDescription).text(
                    "发起验收：${activity.result?.taskAcceptInfo?.content
                        ?: "未填写内容"}")
            }
            // State 9 repeats state 8 and adds the settlement time row.
            9 -> {
                activity.findViewById<LinearLayout>(R.id.llOfferInfo)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llAlreadyPay)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llTaskLog)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llBottomEvaluate)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llRole).visible()
                activity.findViewById<LinearLayout>(R.id.llOrderInfo)
                    .visible()
                activity.findViewById<LinearLayout>(R.id.llTaskCheckInfo)
                    .visible()

                val list = activity.result?.taskAcceptInfo?.acceptImageList
                if ((list?.size ?: 0) > 0) {
                    activity.findViewById<CustomGridView>(R.id.gvTaskCheckImage)
                        .visible()
                    val photos = ArrayList<String>()
                    list?.forEach {
                        photos.add(it.imageUrl)
                    }
                    val adapter = UploadImageAdapter(activity.ctx, photos)
                    activity.findViewById<CustomGridView>(R.id.gvTaskCheckImage)
                        .adapter = adapter
                    activity.findViewById<CustomGridView>(R.id.gvTaskCheckImage)
                        .onItemClickListener =
                        ImageClickListener21(activity, photos)
                }
                activity.findViewById<TextView>(R.id.tvSubmitAcceptanceTime)
                    .visible()
                activity.findViewById<TextView>(R.id.tvSubmitAcceptanceTime).text(
                    "发起验收：${activity.result?.formaSubmitAcceptTime}")
                activity.findViewById<TextView>(R.id.tvCompleteTime)
                    .visible()
                activity.findViewById<TextView>(R.id.tvCompleteTime).text(
                    "完成时间：${activity.result?.formatAcceptTime}")
                // Only state 9 shows the settlement time; the other branches do not touch this
                // row.
                activity.findViewById<TextView>(R.id.tvSettlementTime)
                    .visible()
                activity.findViewById<TextView>(R.id.tvSettlementTime).text(
                    "结算时间：${activity.result?.formaAccountTime}")
                //已参与调查问卷
                val isSurvey = activity.result?.isJoinSurvey ?: false
                val rlQuestionnaire = activity.findViewById<LinearLayout>(R.id.llQuestionnaire)
                //调查问卷
                var questionnaireVisibility = View.GONE
                if (myUserId == activity.receiveUserId) {
                    activity.findViewById<LinearLayout>(R.id.llEvaluate).gravity = Gravity.CENTER
                } else {
                    if (isSurvey) {
                        activity.findViewById<LinearLayout>(R.id.llEvaluate).gravity =
                            Gravity.CENTER
                    } else questionnaireVisibility = View.VISIBLE
                }
                rlQuestionnaire.visibility = questionnaireVisibility
                //评价
                activity.findViewById<TextView>(R.id.tvEvaluate)
                    .text =
                    "查看评价"
                //任务验收
                activity.findViewById<TextView>(R.id.tvTaskCheckTime).text(
                    activity.result?.formaSubmitAcceptTime)
                activity.findViewById<TextView>(R.id.tvTaskCheckDescription).text(
                    "发起验收：${activity.result?.taskAcceptInfo?.content
                        ?: "未填写内容"}")
            }
            else -> {
            }
        }
    }

    /**
     * An error only dismisses the indicator. The views and the activity fields keep whatever they
     * held before the call.
     */
    override fun onError(json: Array<String>, code: Int) {
        activity.dismissLoading()
    }
}
