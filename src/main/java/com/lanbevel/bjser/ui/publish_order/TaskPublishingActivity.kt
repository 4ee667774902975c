/*
 * Shows a waiting screen after a task order is published. A countdown shown in tvTime runs from
 * setViews, and while it runs each EventPush posted on the bus adds a 50dp circular avatar to the
 * flow layout. When the countdown finishes, getResult queries the pairing result for taskOrderId,
 * fills in the order number, skill name and icon, and picks the state text from receiveUserId.
 * After a short delay it opens TaskDetailActivity with the server's taskOrderId and finishes;
 * onDestroy cancels the timer.
 */
package com.lanbevel.bjser.ui.publish_order

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.event.EventPush
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.launchOnUI
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.loadCircle
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.TimeCount
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.CustomImageView
import com.zhy.view.flowlayout.FlowLayout

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.json.JSONObject

/**
 * 任务发布
 *
 */
class TaskPublishingActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_task_publishing
    }

    var taskOrderId = 0

    override fun setViews(savedInstanceState: Bundle?) {
        // Falls back to 0 when the extra is absent, and that id is then used both by the result
        // query and when opening TaskDetailActivity.
        taskOrderId = intent.getIntExtra("taskOrderId", 0)
        needEventBus = true
        timeCount = TimeCount(10000, 1000, findViewById(R.id.tvTime))
        timeCount?.start()
        // The finish listener is the only caller of getResult, so the result query waits for the
        // countdown to end.
        timeCount?.setOnFinishListener(object : TimeCount.OnFinishListener {
            override fun onFinish() {
                getResult()
            }
        })
    }

    override fun setListeners() {
        findViewById<CustomImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTaskDetail).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvTaskDetail -> {
                // The screen also finishes here, and onDestroy then cancels the countdown so
                // getResult does not run later.
                startActivity<TaskDetailActivity>("taskOrderId" to taskOrderId)
                finish()
            }
        }
    }

    /**
     * Runs on the main thread because it adds views. Each push appends another avatar with no
     * duplicate check, and a null bean passes a null URL to loadCircle together with the default
     * avatar resource.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getPushData(bean: EventPush?) {
        var ivIcon = ImageView(ctx)
        var layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            DensityUtil.dp2px(10f),
            DensityUtil.dp2px(5f),
            DensityUtil.dp2px(10f),
            DensityUtil.dp2px(5f)
        )
        // The fixed 50dp square overrides the WRAP_CONTENT sizes given to the constructor above.
        layoutParams.height = DensityUtil.dp2px(50f)
        layoutParams.width = DensityUtil.dp2px(50f)
        ivIcon.layoutParams = layoutParams
        ivIcon.loadCircle(bean?.avatarUrl, R.mipmap.ic_task_default_avatr)
        findViewById<FlowLayout>(R.id.flowLayout).addView(ivIcon)
    }
    private var timeCount: TimeCount? = null

    // 倒计时结束后查询接单结果，稍后跳转到任务详情
    private fun getResult() {
        var url =
            "https://api.tasks.example/api/services/app/TaskOrder/GetCoulingResultAsync?taskOrderId=$taskOrderId"
        GoRequest.get(this, url, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                var jsonObject = JSONObject(json).getJSONObject("result")
                var receiveUserId = jsonObject.getInt("receiveUserId")
                // Overwrites the id from the intent with the server's value, which the delayed
                // navigation below then passes on.
                taskOrderId = jsonObject.getInt("taskOrderId")
                val taskNumber = jsonObject.getString("taskNumber")
                val receiveNickName = jsonObject.getString("receiveNickName")
                val receiveAvatarUrl = jsonObject.getString("receiveAvatarUrl")
                val phoneNumber = jsonObject.getString("phoneNumber")
                val distanceFormat = jsonObject.getString("distanceFormat")
                val iconUrl = jsonObject.getString("iconUrl")
                val abilityName = jsonObject.getString("abilityName")


                findViewById<TextView>(R.id.tvOrderId).text(
                    "订单编号：${taskNumber}")
                findViewById<TextView>(R.id.tvSkillName).text(abilityName)
                findViewById<ImageView>(R.id.ivSkillCover).load(iconUrl)

                // A positive receiveUserId means someone took the order. Zero or a negative value
                // shows the unclaimed text and swaps the countdown panel for the no-receiver
                // panel.
                if (receiveUserId > 0) {
                    findViewById<TextView>(R.id.tvState).text ="发布成功"

                } else {
                    findViewById<TextView>(R.id.tvState).text =  "暂时无人接单，已发布到任务广场"

                    findViewById<LinearLayout>(R.id.llCountdown).gone()
                    findViewById<LinearLayout>(R.id.llNoReceivingOrder).visible()
                }

                // The 1300 ms pause leaves the state text on screen before the detail screen opens
                // and this one finishes.
                launchOnUI {
                    delay(1300)
                    startActivity<TaskDetailActivity>(
                        "taskOrderId" to taskOrderId
                    )
                    finish()
                }
            }

            // Only the loading indicator is dismissed, so the screen stays where it is and does
            // not navigate.
            override fun onError(errors: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps the finish callback from starting a request after the activity is
        // destroyed.
        timeCount?.cancel()
    }
}
