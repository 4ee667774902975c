/*
 * Shows one task's details and routes every action on that screen to the matching follow-up
 * screen. The task id comes from the launching intent in setViews. Details are fetched again by a
 * GET carrying the app's stored location on each onResume, on each EventTaskDetail event and after
 * a successful quote refusal, and the response goes to GetTaskDetailCallback, which receives this
 * activity. onClick packs the current result into a bundle for the screens it opens. When the
 * cancel screen returns RESULT_OK, this activity passes RESULT_OK back to its caller and closes.
 */
package com.lanbevel.bjser.ui.taskcenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.sharesdk.onekeyshare.OnekeyShare
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.activity.NavigationActivity
import com.lanbevel.bjser.adapter.receiving_order.TaskScheduleAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.BaseDataBean
import com.lanbevel.bjser.entity.event.EventTaskDetail
import com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean.ResultBean
import com.lanbevel.bjser.ext.callPhone
import com.lanbevel.bjser.ext.getViewHeight
import com.lanbevel.bjser.ext.isEquals
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.loadCircle
import com.lanbevel.bjser.ext.requestPermission
import com.lanbevel.bjser.ext.setTopMargin
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.pay.TaskOrderPayActivity
import com.lanbevel.bjser.ui.pay.TaskPayOkActivity
import com.lanbevel.bjser.ui.publish_order.CancelTaskActivity
import com.lanbevel.bjser.ui.publish_order.QuestionnaireActivity
import com.lanbevel.bjser.ui.publish_order.TaskCheckActivity
import com.lanbevel.bjser.ui.receiving_order.OfferActivity
import com.lanbevel.bjser.ui.receiving_order.SubmitCheckActivity
import com.lanbevel.bjser.ui.receiving_order.TaskClearingActivity
import com.lanbevel.bjser.ui.user.SharerInfoActivity
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.taskpublish.TaskScheduleDialog
import kotlinx.android.synthetic.main.activity_task_detail.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 任务详情
 */
class TaskDetailActivity : BaseActivity() {

    // 任务详情数据
    var result: ResultBean? = null
    // 任务id
    var taskOrderId: Int = 0
    // 任务状态
    var taskState: Int = 0
    // 接单用户id
    var receiveUserId: Int = 0
    // 能力id（接单用户）
    var abilityId: Int = 0
    // 报价信息
    var quoteOrderInfo: ResultBean.QuoteOrderInfoBean? = null

    override fun getLayoutId(): Int = R.layout.activity_task_detail

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "任务详情"

        needEventBus = true
        // A missing extra leaves the id at 0, and every request is then built with taskOrderId=0.
        taskOrderId = intent.getIntExtra("taskOrderId", 0)

        // 设置 top 图片和 sharer 信息布局的 margin
        val ivTopHeight = ivTop.getViewHeight()
        // The top margin is 30% of the image height, so a 400 px image gives a 120 px margin.
        llTop.setTopMargin((ivTopHeight * 0.3).toInt())
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume means that returning from the pay, offer or check screens shows
        // the task's updated state.
        getTaskDetail()
    }

    private fun getTaskDetail() {
        showLoading()
        val latitude: Double = MyApplication.app.latitude
        val longitude: Double = MyApplication.app.longitude
        // The query is built by plain concatenation, so each Double appears in its toString form,
        // for example 39.9.
        val url: String = "https://api.example/api/services/app/TaskOrder/GetTaskOrderInfo?taskOrderId=" + taskOrderId + "&latitude=" + latitude + "&longitude=" + longitude
        GoRequest.get(this, url, null, GetTaskDetailCallback(this))
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvOfferDetails.setOnClickListener(this)
        tvPay.setOnClickListener(this)
        tvOffer.setOnClickListener(this)
        llAlreadyPay.setOnClickListener(this)
        ivCall.setOnClickListener(this)
        tvEvaluate.setOnClickListener(this)
        llAddress.setOnClickListener(this)
        llSharerInfo.setOnClickListener(this)
        llQuestionnaire.setOnClickListener(this)
        llTop.setOnClickListener(this)
        tvTaskLog.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
        ivMenu.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val userId = MyApplication.app.myUserId

        // The bundle is built before dispatch, even for back. Both "id" and "taskOrderId" carry
        // result's id, which is 0 until a result is set, unlike the taskOrderId field used by the
        // questionnaire branch.
        val bundle = Bundle()
        bundle.putSerializable("result", result)
        bundle.putInt("id", result?.id ?: 0)
        bundle.putInt("taskOrderId", result?.id ?: 0)
        // For llAlreadyPay, the clearing screen opens only when the current user is the receiver
        // and taskState is 7, 8 or 9. So state 8 for the receiver opens TaskClearingActivity,
        // while state 6 or any other user opens TaskPayOkActivity.
        when (v?.id) {
        // 返回
            R.id.ivBack -> finish()

        // 点击 头像，跳转到 接单人信息
            R.id.llSharerInfo -> {
                // 判断是否是 自己 的任务
                if (receiveUserId != userId) {
                    // Tapping the avatar does nothing when the receiving user is the current user.
                    startActivity<SharerInfoActivity>("userId" to receiveUserId, "abilityId" to abilityId)
                }
            }

        // 任务标签
            R.id.llTop -> {
                startActivity<TaskDetailTagActivity>("result" to result)
                // Called right after the start so that the new screen uses the scale-in and
                // scale-out animations.
                overridePendingTransition(R.anim.anim_scale_in, R.anim.anim_scale_out)
            }

        // 取消任务
            R.id.tvCancel -> {
                // The request code is what onActivityResult checks to decide whether to close this
                // screen.
                openActivityForResult(CancelTaskActivity::class.java, bundle, REQUEST_CODE_CANCEL_TASK)
            }

        // 支付弹框
            R.id.tvPay -> {
                openActivity(TaskOrderPayActivity::class.java, bundle)
            }

            // 报价弹框
            R.id.tvOffer -> {
                val content = tvOffer.text()

                // The branch depends on the button's current label. Any label other than the three
                // matched ones, including an empty one, sends the quote refusal at once with no
                // confirmation.
                when {
                    content.isEquals("报价") -> //  报价 跳转到 报价页面
                        openActivity(OfferActivity::class.java, bundle)

                // 提交 验收弹框
                    content.isEquals("提交验收") -> openActivity(SubmitCheckActivity::class.java, bundle)

                // 确认 验收弹框
                    content.isEquals("确认验收") -> openActivity(TaskCheckActivity::class.java, bundle)
                    else -> notAccept()
                }
            }

            // 支付成功
            R.id.llAlreadyPay -> if (receiveUserId == userId && taskState in 7..9) openActivity(TaskClearingActivity::class.java, bundle)
                else openActivity(TaskPayOkActivity::class.java, bundle)

            // 接单详情的弹框
            R.id.tvOfferDetails -> openActivity(OfferInfoActivity::class.java, bundle)

            // 确认验收的弹框
            R.id.tvEvaluate -> openActivity(TaskCheckActivity::class.java, bundle)

            // 调起 地图
            R.id.llAddress -> {
                // 防止连续点击打开多个地图
                if (isOftenClick()) return
                // Position, latitude and longitude are passed even when null, for example before
                // any result is set.
                val address: String? = result?.position
                startActivity<NavigationActivity>("latitude" to result?.latitude, "longitude" to result?.longitude, "address" to address)
            }

            // 电话联系
            R.id.ivCall -> {
                // Falls back to an empty number when there is no result or no phone number.
                val mobile: String = result?.userPhoneNumber ?: ""
                // callPhone is passed as the block to requestPermission for CALL_PHONE rather than
                // called directly.
                requestPermission(arrayOf(Manifest.permission.CALL_PHONE)) {
                    callPhone(mobile)
                }
            }

            // 任务日志
            R.id.tvTaskLog -> openActivity(TaskTraceActivity::class.java, bundle)

            // 问卷调查
            R.id.llQuestionnaire -> {
                // Uses the field from the intent rather than result's id.
                startActivity<QuestionnaireActivity>("taskOrderId" to taskOrderId)
            }

            // 分享
            R.id.ivMenu -> {
                // The isOftenClick guard returns early so that rapid taps do not open the share
                // panel several times.
                if (isOftenClick()) return
                taskShare()
            }
        }
    }

    /**
     * 任务的分享
     */
    private fun taskShare() {
        // A null shareInfo still shows the panel, with null text, URLs and image.
        val shareInfo: ResultBean.ShareInfoBean? = result?.shareInfo
        val oks = OnekeyShare()
        // 关闭sso授权
        oks.disableSSOWhenAuthorize()
        // 标题
        oks.setTitle("任务分享")
        // 分享文本
        oks.setText(shareInfo?.describe)
        // 标题链接
        oks.setTitleUrl(shareInfo?.url)

        oks.setUrl(shareInfo?.url)
        // 图片的网络路径
        oks.setImageUrl(shareInfo?.imageUrl)

        oks.show(ctx)
    }

    /**
     * 任务进度的弹框
     */
    private fun showTaskSchedule() {
        // 根据任务状态显示对应文字
        val stateStr: String = when (result?.taskState ?: 0) {
            // States 0 to 9 map to fixed labels, and any other value maps to an empty string.
            0 -> "已取消"

            1 -> "发布中"

            2 -> "待报价"

            3 -> "待确认"

            4 -> "待支付"

            5 -> "进行中"

            6 -> "待验收"

            7 -> {
                // States 7 and 8 depend on the viewer. The receiver sees the settlement labels,
                // and everyone else sees the evaluation labels.
                if (result != null && result?.receiveUserId == MyApplication.app.myUserId) "待结算" else "待评价"
            }

            8 -> {
                if (result != null && result?.receiveUserId == MyApplication.app.myUserId) "结算中" else "已评价"
            }

            9 -> "已完成"
            else -> ""
        }
        val dialog = TaskScheduleDialog(ctx)
        val layoutParams = dialog.window.attributes
        // The dialog is 85% of the screen width, so a 1080 px screen gives 918 px.
        layoutParams.width = (DensityUtil.getScreenWidth() * 0.85).toInt()
        dialog.window.attributes.dimAmount = 0.3f
        dialog.ivAvatar.loadCircle(result?.userAvatarUrl, R.mipmap.ic_task_default_avatr)
        dialog.tvTaskState.text = stateStr
        dialog.tvNickName.text = result?.userNickName
        dialog.tvDesc.text = result?.description
        dialog.rvTaskSchedule.layoutManager = linearManager()
        val adapter = TaskScheduleAdapter(ctx, result?.scheduleList)
        dialog.rvTaskSchedule.adapter = adapter
        dialog.ivClose.setOnClickListener { dialog.dismiss() }
        // When the dialog appears, each entry in the adapter's companion-level hourglass list gets
        // onDestroy and is removed from that list.
        dialog.setOnShowListener { dialog ->
            TaskScheduleAdapter.mH4HourglassList.forEach {
                it.onDestroy()
                TaskScheduleAdapter.mH4HourglassList.remove(it)
            }
        }

        // With cancel turned off, back and outside touches do not close the dialog, so only
        // ivClose dismisses it.
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * 拒绝报价
     */
    private fun notAccept() {
        // A POST with no body that refuses the current quote for the field's task id.
        val url: String = "https://api.example/api/services/app/TaskOrder/RefuseQuote?taskOrderId=" + taskOrderId
        showLoading()
        GoRequest.post(this, url, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // If parsing fails, a reflectively created BaseDataBean takes its place, and that
                // object's isSuccess then decides the branch.
                val dataBean: BaseDataBean = try {
                    JSON.parseObject(json, BaseDataBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    BaseDataBean::class.java.newInstance()
                }
                // On success the details are fetched again, so the button labels reflect the
                // refusal.
                if (dataBean.isSuccess) {
                    // 刷新详情
                    getTaskDetail()
                } else {
                    showShort(dataBean.error.message)
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                // On error only the loader is hidden, and no message is shown.
                dismissLoading()
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(bundle: EventTaskDetail?) {
        // Runs on the main thread for each EventTaskDetail, and the event's contents are not read.
        getTaskDetail()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the cancel screen closes this screen, and the caller then receives
        // RESULT_OK as well.
        if (requestCode == REQUEST_CODE_CANCEL_TASK && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        private const val REQUEST_CODE_CANCEL_TASK = 0x01
    }
}
