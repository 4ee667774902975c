/*
 * Shows the signed-in user's credit protection degree and lets them pay or refund the integrity
 * deposit. Each time the screen resumes, getAssuranceInfo loads the profile and fills in the name,
 * avatar, deposit text, star rating and grade label. The label it writes on tvGO is the state that
 * onClick later reads: the pay label opens AssuranceActivity for a result, and any other label
 * asks for confirmation and then sends the refund request. Each request shows the loading
 * indicator, and both of its callbacks dismiss it.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.hedgehog.ratingbar.RatingBar
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.BaseDataBean
import com.lanbevel.bjser.entity.user.AssuranceBean
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.setTopMargin
import com.lanbevel.bjser.ext.viewHeight
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.IntegrityRuleActivity
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.CustomImageView
import com.lanbevel.bjser.widget.taskpublish.RegretDialog

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_assurance_detail.*

class AssuranceDetailActivity : BaseActivity() {
    companion object {
        /**
         * Only onActivityResult checks this code, to tell a return from the payment screen apart
         * from other results.
         */
        private const val REQUEST_CODE_INTEGRITY = 0
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_assurance_detail
    }

    override fun setViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "信誉保障"

        // Pushes flTop down by half of ivTop's height, so a 400 px image gives a 200 px margin.
        findViewById<FrameLayout>(R.id.flTop).setTopMargin((ivTop.viewHeight * 0.5).toInt())
    }
    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including coming back from the rule or payment
        // screens, so the deposit state is reloaded each time.
        getAssuranceInfo()
    }

    private fun getAssuranceInfo() {
        showLoading()
        GoRequest.get(
                this,
                "https://api.app.example/api/services/app/User/GetUserProtectDegree", null,
                object : AsyncCallback {
                    override fun onSuccess(json: String) {
                        dismissLoading()
                        // If parsing fails, a toast is shown and a freshly built instance is used
                        // instead, so the isSuccess check below still has an object to run on.
                        val info: AssuranceBean = try {
                            JSON.parseObject(json, AssuranceBean::class.java)
                        } catch (e: Exception) {
                            ToastUtils.showMessageShort(MyApplication.app.applicationContext,
                                    "数据解析异常")
                            e.printStackTrace()
                            AssuranceBean::class.java.newInstance()
                        }
                        info.apply {
                            if (isSuccess) {
                                findViewById<TextView>(R.id.tvUserName).text = result.nickName
                                cvAvatarUrl.load(result.avatarUrl, R.mipmap.ic_task_default_avatr)
                                val mCurrentGradeNum = result.protectDegree
                                val creditGold = result.creditGold
                                // A positive amount puts the screen in refund mode, and zero or
                                // less puts it in pay mode. For example, 200 shows the paid text
                                // followed by "200元".
                                if (creditGold > 0) {
                                    // onClick compares against these exact strings, so the labels
                                    // here and there must stay identical.
                                    tvGO.text = "退回诚信金"
                                    tvIsPayIntegrity.text = "已经缴纳保证金"
                                    tvIsPayIntegrity.append("$creditGold" + "元")
                                } else {
                                    tvGO.text = "缴纳诚信金"
                                    tvIsPayIntegrity.text = "您还未开通诚信金，暂时没有保障度"
                                    tvIsPayIntegrity.append("\n")
                                    tvIsPayIntegrity.append("赶快去开通吧，可以提高你的保障度")
                                }
                                // Caps the stars at 5, so a degree of 6.5 shows five stars. Values
                                // of 5 or less are passed through unchanged.
                                ratingBar.setStar(if (mCurrentGradeNum > 5) 5f else mCurrentGradeNum)
                                // Grade label by degree: exactly 0 gives "无等级", up to 2.5 "偏低",
                                // above 2.5 to 4.5 "一般", anything else "很高" (for example 3.0 is
                                // "一般", 4.8 is "很高").
                                tvGrade.text = if (mCurrentGradeNum == 0f) "无等级"
                                else if (mCurrentGradeNum in 0f..2.5f) "偏低"
                                else if (mCurrentGradeNum in 2.5f..4.5f) "一般"
                                else "很高"

                            }
                        }
                    }

                    // A failed request only hides the loading indicator, and the views keep
                    // whatever they showed before.
                    override fun onError(json: Array<String>, code: Int) {
                        dismissLoading()
                    }
                })

    }

    override fun setListeners() {
        // Every listed view sends its clicks to this activity's onClick.
        ivBack.setOnClickListener(this)
        tvGO.setOnClickListener(this)
        tv1.setOnClickListener(this)
        tv2.setOnClickListener(this)
        tv3.setOnClickListener(this)
        tv4.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            //诚信金
            R.id.tvGO -> {
                // Compares the button's current text. Before the first successful load, that text
                // comes from the layout, so the layout decides which branch runs.
                if (TextUtils.equals("缴纳诚信金", tvGO.text)) {
                    // A RESULT_OK from the payment screen closes this activity in onActivityResult.
                    openActivityForResult(AssuranceActivity::class.java, REQUEST_CODE_INTEGRITY)
                } else {
                    val dialog = RegretDialog(ctx)
                    dialog.tvTitle.text = "诚信金退回"
                    dialog.tvInfo.text = "您要退回诚信金吗，退回诚信金后，将不再享受优先派单特权。"
                    dialog.tvSure.text = "退回"
                    // The dialog closes as soon as the refund request is sent, without waiting for
                    // its outcome.
                    dialog.tvSure.setOnClickListener {
                        revocationIntegrity()
                        dialog.dismiss()
                    }
                    dialog.tvCancel.setOnClickListener { dialog.dismiss() }
                    dialog.show()
                }
            }
            // Each of the four links opens the same rule screen, with "type" set to 0, 1, 2 or 3
            // in the order tv1 to tv4.
            R.id.tv1 -> {
                val bundle = Bundle()
                bundle.putInt("type", 0)
                openActivity(IntegrityRuleActivity::class.java, bundle)
            }
            R.id.tv2 -> {
                val bundle = Bundle()
                bundle.putInt("type", 1)
                openActivity(IntegrityRuleActivity::class.java, bundle)
            }
            R.id.tv3 -> {
                val bundle = Bundle()
                bundle.putInt("type", 2)
                openActivity(IntegrityRuleActivity::class.java, bundle)
            }
            R.id.tv4 -> {
                val bundle = Bundle()
                bundle.putInt("type", 3)
                openActivity(IntegrityRuleActivity::class.java, bundle)
            }
        }
    }

    /**
     * 申请人退出保证金
     */
    private fun revocationIntegrity() {
        showLoading()
        // Sends the refund request with no parameters, so the server applies it to the current
        // user.
        GoRequest.post(
                this,
                "https://api.app.example/api/services/app/CashOut/CreidtGoldRefundRequest", null,
                object : AsyncCallback {
                    override fun onSuccess(json: String) {
                        dismissLoading()
                        // Uses the same parse fallback as the profile request, with a toast and a
                        // newly built instance.
                        val info: BaseDataBean = try {
                            JSON.parseObject(json, BaseDataBean::class.java)
                        } catch (e: Exception) {
                            ToastUtils.showMessageShort(MyApplication.app.applicationContext,
                                    "数据解析异常")
                            e.printStackTrace()
                            BaseDataBean::class.java.newInstance()
                        }
                        info.apply {
                            if (isSuccess) {
                                // On a successful refund the screen closes instead of reloading
                                // its data.
                                finish()
                            } else {
                                // Shows the message from the server's error object when the refund
                                // is refused.
                                showShort(error.message)
                            }
                        }

                    }

                    // A transport error only hides the loading indicator, and the screen stays
                    // open.
                    override fun onError(json: Array<String>, code: Int) {
                        dismissLoading()
                    }
                })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result is ignored here. The data is still reloaded afterwards
        // by onResume.
        if (requestCode == REQUEST_CODE_INTEGRITY && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

}
