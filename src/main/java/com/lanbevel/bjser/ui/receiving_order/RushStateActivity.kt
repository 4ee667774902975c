/*
 * Waiting screen shown after a grab attempt on a task order: a ten-second countdown runs while a
 * frame animation plays, and when the countdown ends the animation stops and the server is asked
 * who received the order. If the receiving user id matches the signed-in user, the task detail
 * screen opens and this one closes; otherwise a dialog reports that someone else got it. Any
 * request error or back press just closes the screen.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View

import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.taskpublish.RegretDialog
import kotlinx.android.synthetic.main.activity_rush_state.*

import org.jetbrains.anko.startActivity
import org.json.JSONObject

class RushStateActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_rush_state
    /**
     * Set in setViews; onClick and the countdown-end listener both read it, and reading a lateinit
     * property before assignment throws.
     */
    private lateinit var animationDrawable: AnimationDrawable
    var taskOrderId = 0
    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "报名中"
        taskOrderId = intent.getIntExtra("taskOrderId",0)
        // 1000 * 10L is 10,000 ms, ten seconds.
        countdownTime.start(1000 * 10L)
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        animationDrawable = ivRushOrderProgress.drawable as AnimationDrawable
        animationDrawable.start()

    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvBack.setOnClickListener(this)
        //倒计时结束后停止动画并查询抢单结果
        countdownTime.setOnCountdownEndListener {
            animationDrawable.stop()
            getResult()
        }
    }

    private fun getResult(){
        showLoading()
        GoRequest.get(this,"https://api.service.example/api/services/app/TaskOrder/GetCoulingResultAsync"+"?taskOrderId=$taskOrderId",null,object : AsyncCallback{
            override fun onSuccess(json: String) {
                dismissLoading()
                // getJSONObject and getInt throw if "result" or "receiveUserId" is missing.
                val jsonObject = JSONObject(json).getJSONObject("result")
                if (jsonObject.getInt("receiveUserId")==MyApplication.getApp().myUserId){
                    startActivity<TaskDetailActivity>("taskOrderId" to taskOrderId)
                    finish()
                }
                else{
                    val regretDialog = RegretDialog(ctx)
                    regretDialog.tvTitle.text = "任务已被其他共享者抢走了~"
                    regretDialog.tvCancel.setOnClickListener {
                        finish()
                        regretDialog.dismiss()
                    }
                    regretDialog.tvSure.setOnClickListener {
                        finish()
                        regretDialog.dismiss()
                    }
                    // Not cancelable, so the back key does not close the dialog; both buttons
                    // close the dialog and the screen.
                    regretDialog.setCancelable(false)
                    regretDialog.show()
                }
            }
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
                finish()
            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                animationDrawable.stop()
                finish()
            }
            R.id.tvBack -> {
                animationDrawable.stop()
                finish()
            }
        }
    }
}
