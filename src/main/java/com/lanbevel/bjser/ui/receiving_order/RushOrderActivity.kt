/*
 * Loads one task's grab details for the task id passed in the intent, fills the screen from the
 * response, and lets the user try to grab the order. setViews reads the extras and calls
 * getTaskData. Its success callback stores the location, ability, fee, address and publisher id in
 * fields that onClick, rushOrder and its error dialogs read later, so those actions depend on a
 * successful load. rushOrder posts the grab request. On success it opens either the task detail or
 * RushStateActivity and then closes; on failure it picks a dialog by error code.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.os.Bundle
import android.text.Spannable
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.activity.NavigationActivity
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.BaseDataBean
import com.lanbevel.bjser.entity.taskplaza.TaskInfoBean
import com.lanbevel.bjser.ext.color
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.ext.loadRoundCorners
import com.lanbevel.bjser.ext.previewImage
import com.lanbevel.bjser.ext.previewVideo
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.pay.CurrencyRechargeActivity
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity
import com.lanbevel.bjser.ui.user.RealNameActivity
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.SpannableStringUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.taskpublish.RegretDialog

import kotlinx.android.synthetic.main.activity_rush_order.*

import org.jetbrains.anko.startActivity

/**
 * description: 这是抢单页
 */
class RushOrderActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the "isPush" extra; it only decides which screen rushOrder opens after the grab
     * request returns successfully.
     */
    private var isPush = false
    /**
     * Declared nullable but always assigned a non-null Int in setViews, which is why rushOrder can
     * use !! on it; it is 0 when the extra is missing.
     */
    private var taskOrderId: Int? = 0
    /**
     * Filled from the response; until getTaskData succeeds it stays 0.0, so a tap on llAddress
     * before then passes 0, 0 to NavigationActivity.
     */
    private var longitude: Double = 0.toDouble()
    private var latitude: Double = 0.toDouble()
    /**
     * Ability id from the response, handed to the skill screens that the error dialogs in
     * rushOrder open.
     */
    private var abilityId: Int? = 0
    private var abilityName: String? = null
    private var serviceFee: Double = 0.0
    /**
     * Publisher's user id, compared in onClick with the current user's id; it stays 0 until the
     * task data loads.
     */
    private var taskUserId: Int = 0
    private var address: String = ""

    /**
     * Called by BaseActivity; both extras must be read before getTaskData, because the request
     * uses taskOrderId.
     */
    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "抢单"
        isPush = intent.getBooleanExtra("isPush", false)
        taskOrderId = intent.getIntExtra("taskOrderId", 0)
        getTaskData()
    }

    /**
     * Requests the grab view for taskOrderId together with the device's current coordinates. On
     * success it parses the response and fills every view; on error it hides llContent, leaving
     * only the title bar.
     */
    private fun getTaskData() {
        showLoading()
        val params = mutableMapOf<String, String>()
        // Sent as its string form, so a missing extra sends "0".
        params["taskId"] = taskOrderId.toString()
        params["latitude"] = MyApplication.app.latitude.toString()
        params["longitude"] = MyApplication.app.longitude.toString()
        GoRequest.get(this, "https://api.taskhub.example/api/services/app/TaskOrder/GetTaskGrabViewInfo", params, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                llContent.visible()
                // A parse failure shows a toast and falls back to an empty bean, whose null result
                // then closes the page just below.
                val model: TaskInfoBean = try {
                    JSON.parseObject(json, TaskInfoBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    TaskInfoBean::class.java.newInstance()
                }
                // With no result there is nothing to show or grab, so the activity finishes
                // instead of rendering empty fields.
                if (model.result == null) {
                    finish()
                    return
                }
                // Fields read later by onClick and rushOrder; they keep their defaults whenever
                // this callback returns early or the request fails.
                latitude = model.result.latitude
                longitude = model.result.longitude
                abilityId = model.result.abilityId
                serviceFee = model.result.serviceFee
                abilityName = model.result.abilityName
                address = model.result.position
                taskUserId = model.result.userId

                ivAvatar.loadRoundCorners(model.result.userAvatarUrl, R.mipmap.ic_task_default_avatr)
                // 加载头像旁边的认证图标
                val isCertified = model.result.isIsCertified
                if (isCertified)
                    ivIsRealName.setImageResource(R.mipmap.ic_sharer_real_name)
                else
                    ivIsRealName.setImageResource(R.mipmap.ic_sharer_no_real_name)
                // is check抢单按钮可点
                when (model.result.taskState) {
                    // Only state 1 enables the grab button; every other value disables it and
                    // shows the task as already taken.
                    1 -> {
                        tvRushOrder.isEnabled = true
                        tvOrderState.text = "快来抢单吧~"
                    }
                    else -> {
                        tvRushOrder.isEnabled = false
                        tvOrderState.text = "任务已被抢走了~"
                    }
                }
                // The label is set first and the formatted creation time is appended to it, so
                // both share one TextView.
                tvTime.text = "发布时间："
                tvTime.append(model.result.createTimeFormat)
                tvSkillName.text(model.result.abilityName)
                tvUserName.text = model.result.userNickName

                // Builds one styled string: the address, then " | " colored bg_tab, then "距您" plus
                // the distance colored bg_theme. Each setForegroundColor styles the segment
                // appended just before it.
                val addressText = SpannableStringUtils
                        .getBuilder(model.result.position)
                        .append(" | ")
                        .setForegroundColor(color(R.color.bg_tab))
                        .append("距您" + model.result.distanceFormat)
                        .setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        .setForegroundColor(color(R.color.bg_theme))
                        .create()
                tvServiceAddress.text = addressText
                //服务类型 1:上门服务 2:到店服务 3:线上服务
                tvServiceType.text = when (model.result.serviceMethod) {
                    1 -> "上门服务"
                    2 -> "到店服务"
                    3 -> "线上服务"
                    else -> "线上服务"
                }
                // 任务标签
                for (i in model.result.tagAndAttributes) {
                    // One row is inflated per tag and appended to llTag, with 5 dp of padding
                    // above and below it.
                    val v = inflate(R.layout.item_rush_order_task_tag_list)
                    v.setPadding(0, DensityUtil.dp2px(5f), 0, DensityUtil.dp2px(5f))
                    val tvTagName = v.findViewById<TextView>(R.id.tvTagName)
                    val tvAttributeName = v.findViewById<TextView>(R.id.tvAttributeName)
                    tvTagName.text(i.abilityTagName)
                    // A null or empty attribute name hides the attribute view, so the row shows
                    // only the tag name.
                    if (i.attributeName.isNullOrEmpty()) {
                        tvAttributeName.gone()
                    } else {
                        tvAttributeName.visible()
                        tvAttributeName.text(i.attributeName)
                    }
                    llTag.addView(v)
                }
                // 任务描述
                val description = model.result.description
                // Line breaks are stripped so the description reads as one run of text; a null
                // description passes null on to text().
                tvTaskDescribe.text(description?.replace("\n", ""))
                val imagesList = model.result.images
                val videoUrl = model.result.videoUrl
                val videoCoverUrl = model.result.videoCoverUrl
                // Branch order matters. With both images and a video, each thumbnail is 30%
                // of screen width by 10% of height. With only one kind, it is 40% by 12%. On a
                // 1080x1920 screen that is 324x192 versus 432x230 pixels.
                when {
                    //任务内容 是否展示 发布的图片和视频
                    !imagesList.isNullOrEmpty() && !videoUrl.isNullOrEmpty() -> {
                        // Both kinds of media are present: both boxes are shown at the smaller
                        // size.
                        llOther.visible()
                        rlImage.visible()
                        rlVideo.visible()
                        setImage(imagesList, (DensityUtil.getScreenWidth() * 0.3).toInt(), (DensityUtil.getScreenHeight() * 0.10).toInt())
                        setVideo((DensityUtil.getScreenWidth() * 0.3).toInt(), (DensityUtil.getScreenHeight() * 0.10).toInt(), videoCoverUrl, videoUrl)
                    }
                    // 加载 图片
                    !imagesList.isNullOrEmpty() && videoUrl.isNullOrEmpty() -> {
                        // Images only: the video box is hidden.
                        llOther.visible()
                        rlImage.visible()
                        rlVideo.gone()
                        setImage(imagesList, (DensityUtil.getScreenWidth() * 0.4).toInt(), (DensityUtil.getScreenHeight() * 0.12).toInt())
                    }
                    //加载 视频
                    !videoUrl.isNullOrEmpty() && imagesList.isNullOrEmpty()
                    -> {
                        // Video only: the image box is hidden.
                        llOther.visible()
                        rlImage.gone()
                        rlVideo.visible()
                        setVideo((DensityUtil.getScreenWidth() * 0.4).toInt(), (DensityUtil.getScreenHeight() * 0.12).toInt(), videoCoverUrl, videoUrl)
                    }
                    else
                    -> {
                        // No images and no video: the whole media block is hidden.
                        llOther.gone()
                    }
                }

            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
                llContent.gone()
            }
        })
    }

    /**
     * Sizes the thumbnail in pixels and loads url, the cover image, with 5f rounded corners; a tap
     * plays videoUrl. The cast requires ivVideo's parent to be a RelativeLayout.
     */
    private fun setVideo(width: Int, height: Int, url: String?, videoUrl: String?) {
        val videoParams = ivVideo.layoutParams as RelativeLayout.LayoutParams
        videoParams.width = width
        videoParams.height = height
        ivVideo.layoutParams = videoParams
        ivVideo.loadRoundCorners(url, 5f)
        ivVideo.setOnClickListener {
            previewVideo(videoUrl)
        }
    }

    /**
     * Shows only the first image as the thumbnail, but a tap previews the whole list copied into
     * an ArrayList. imagesList[0] needs a non-empty list, which both calling branches ensure.
     */
    private fun setImage(imagesList: List<String>, width: Int, height: Int) {
        val imgParams = ivImage.layoutParams as RelativeLayout.LayoutParams
        imgParams.width = width
        imgParams.height = height
        ivImage.layoutParams = imgParams
        ivImage.loadRoundCorners(imagesList[0], 5f)

        ivImage.setOnClickListener {
            previewImage(ArrayList(imagesList))
        }
    }

    /**
     * All three clickable views route through onClick.
     */
    override fun setListeners() {
        tvRushOrder.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        llAddress.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_rush_order
    }

    /**
     * A tap on the grab button first compares the publisher's id with the current user's id. If
     * they are equal, it shows a toast and sends nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvRushOrder -> {
                if (taskUserId == MyApplication.app.myUserId) {
                    showShort("无法抢自己发布的任务哦")
                } else {
                    rushOrder()
                }
            }
            R.id.ivBack -> finish()
            R.id.llAddress -> {
                // Passes the task's stored coordinates and address, which stay at their defaults
                // if the load never succeeded.
                startActivity<NavigationActivity>("latitude" to latitude, "longitude" to longitude, "address" to address)
            }
        }
    }

    /**
     * Posts the grab with the task id and the current coordinates in the query string and no body.
     */
    private fun rushOrder() {
        val url = "https://api.taskhub.example/api/services/app/TaskOrder/GrabTaskOrderAsync?taskOrderId=$taskOrderId&latitude=${MyApplication.app.latitude}&longitude=${MyApplication.app.longitude}"
        GoRequest.post(this, url, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                // In the push flow the response is not parsed; RushStateActivity receives the task
                // id instead.
                if (!isPush) {
                    val dataBean: BaseDataBean = try {
                        JSON.parseObject(json, BaseDataBean::class.java)
                    } catch (e: Exception) {
                        ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                        e.printStackTrace()
                        BaseDataBean::class.java.newInstance()
                    }

                    // A successful HTTP response can still carry a failed result. In that case the
                    // server's error message is shown, or "抢单失败" when it has none.
                    if (dataBean.isSuccess) {
                        showShort("抢单成功！")
                        val bundle = Bundle()
                        bundle.putInt("taskOrderId", taskOrderId!!)
                        openActivity(TaskDetailActivity::class.java, bundle)
                    } else {
                        val message = dataBean.error?.message ?: "抢单失败"
                        showShort(message)
                    }
                } else {
                    startActivity<RushStateActivity>("taskOrderId" to taskOrderId)
                }
                // Runs on both paths, including a failed result, so the page closes after any
                // successful HTTP response.
                finish()
            }

            override fun onError(json: Array<String>, code: Int) {
                // Each listed code opens a RegretDialog whose confirm button leads to a matching
                // screen; codes not listed show nothing. json[0] becomes the title, and codes 102,
                // 103 and 105 also read json[1], so they need at least two entries.
                when (code) {
                    101 -> {
                        //101	请设置抢这个任务必须的技能
                        val dialog = RegretDialog(ctx)
                        // Only the title comes from the server; confirm opens
                        // ReceivingAbilityActivity for this task's ability.
                        dialog.tvTitle.text = json[0]
                        dialog.tvSure.text = "去设置"
                        dialog.tvCancel.setOnClickListener {
                            dialog.dismiss()
                        }
                        dialog.tvSure.setOnClickListener {
                            startActivity<ReceivingAbilityActivity>("abilityId" to abilityId)
                            dialog.dismiss()
                        }
                        dialog.show()
                    }
                    102 -> {
                        // 未加入共享者
                        val dialog = RegretDialog(ctx)
                        dialog.tvTitle.text = json[0]
                        dialog.tvInfo.text = json[1]
                        dialog.tvSure.text = "加入共享者"
                        dialog.tvCancel.setOnClickListener {
                            dialog.dismiss()
                        }
                        dialog.tvSure.setOnClickListener {
                            val bundle = Bundle()
                            // Uses abilityId with !! and abilityName, both stored when the task
                            // loaded, to open ApplyAddActivity for that skill.
                            bundle.putInt("skillId", abilityId!!)
                            bundle.putString("skillName", abilityName)
                            openActivity(ApplyAddActivity::class.java, bundle)
                            dialog.dismiss()
                        }
                        dialog.show()
                    }
                    103 -> {
                        // 服务标签不匹配，无法接取任务
                        val dialog = RegretDialog(ctx)
                        dialog.tvTitle.text = json[0]
                        dialog.tvInfo.text = json[1]
                        dialog.tvSure.text = "去设置"
                        dialog.tvCancel.setOnClickListener {
                            dialog.dismiss()
                        }
                        dialog.tvSure.setOnClickListener {
                            val bundle = Bundle()
                            // Opens ModifySkillTagActivity with the task's ability as skillId.
                            bundle.putInt("skillId", abilityId!!)
                            openActivity(ModifySkillTagActivity::class.java, bundle)
                            dialog.dismiss()
                        }
                        dialog.show()
                    }
                    104 -> {
                        // 币不足,去充值
                        val dialog = RegretDialog(ctx)
                        dialog.tvTitle.text = json[0]
                        dialog.tvSure.text = "去充值"
                        dialog.tvCancel.setOnClickListener {
                            dialog.dismiss()
                        }
                        dialog.tvSure.setOnClickListener {
                            // Confirm opens CurrencyRechargeActivity with no extras.
                            startActivity<CurrencyRechargeActivity>()
                            dialog.dismiss()
                        }
                        dialog.show()
                    }
                    105 -> {
                        val dialog = RegretDialog(ctx)
                        dialog.tvTitle.text = json[0]
                        dialog.tvInfo.text = json[1]
                        dialog.tvSure.text = "去开启"
                        dialog.tvCancel.setOnClickListener {
                            dialog.dismiss()
                        }
                        dialog.tvSure.setOnClickListener {
                            // 到技能中心
                            startActivity<ReceivingAbilityActivity>("abilityId" to abilityId)
                            // Both activities start in this order, so SkillStateActivity sits
                            // above ReceivingAbilityActivity and Back returns to the ability
                            // screen. It also receives type 2, state false, the ability id and the
                            // stored serviceFee.
                            startActivity<SkillStateActivity>("type" to 2, "state" to false, "abilityId" to abilityId, "serviceFee" to serviceFee)
                            dialog.dismiss()
                        }
                        dialog.show()
                    }
                    106 -> {
                        // 抢单失败，请先进行实名认证
                        val dialog = RegretDialog(ctx)
                        // Unlike the other codes, the title and message here are fixed in the
                        // code, and json is not read.
                        dialog.tvTitle.text = "抢单失败"
                        dialog.tvInfo.text = "您还没有进行实名认证，暂时无法抢单。"
                        dialog.tvSure.text = "去认证"
                        dialog.tvCancel.setOnClickListener {
                            dialog.dismiss()
                        }
                        dialog.tvSure.setOnClickListener {
                            startActivity<RealNameActivity>()
                            dialog.dismiss()
                        }
                        dialog.show()
                    }
                }
            }
        })
    }

}
