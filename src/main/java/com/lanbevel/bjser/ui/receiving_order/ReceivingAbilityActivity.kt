/*
 * Shows the detail screen for one of the user's order-taking abilities. It reads the ability id
 * from the launching intent and fetches that ability's info from the server every time the screen
 * resumes. It then fills in the title, payment panel, certificate row and rating. The fetched
 * values are kept in fields and passed on as extras when a row is tapped to open a related screen.
 * Until the first response arrives, those extras carry the fields' defaults.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.meadd.SkillDetailBean
import com.lanbevel.bjser.ext.getViewHeight
import com.lanbevel.bjser.ext.getViewWidth
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.setTopMargin
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.certificate.UploadHonorActivity
import com.lanbevel.bjser.ui.certificate.VocationalCertificateActivity
import com.lanbevel.bjser.ui.pay.SkillPaymentActivity
import com.lanbevel.bjser.ui.user.RealNameActivity
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest

import kotlinx.android.synthetic.main.activity_receiving_abllity.*

import org.jetbrains.anko.startActivity

/**
 * 接单能力详情
 */
class ReceivingAbilityActivity : BaseActivity() {

    /**
     * Taken from the intent's "abilityId" extra; used as the query parameter of the detail request
     * and passed to most child screens.
     */
    private var skillId: Int = 0
    private var skillName: String? = null
    private var serviceFee: Double = 0.00//服务费
    /**
     * The id returned by the server for this ability. It is separate from skillId and is sent only
     * to the city and QR code screens.
     */
    private var userSkillId: Int = 0
    private var isOpen: Boolean = false
    private var isReceivePush: Boolean = false
    private var areaName: String? = null

    override fun getLayoutId() = R.layout.activity_receiving_abllity

    /**
     * Sizes llContent to the width and height read from flContent.
     */
    override fun setViews(savedInstanceState: Bundle?) {
        skillId = intent.getIntExtra("abilityId", 0)
        val llw = flContent.getViewWidth()
        val llh = flContent.getViewHeight()
        llContent.layoutParams = FrameLayout.LayoutParams(llw, llh)
    }

    /**
     * Fetching here rather than in setViews makes the screen reload after returning from a child
     * screen, so edits made there show up.
     */
    override fun onResume() {
        super.onResume()
        getSkillDetail()
    }


    /**
     * 获取某项特长能力信息
     */

    private fun getSkillDetail() {
        GoRequest.get(this, "https://api.service.example/api/services/app/User/GetUserAbilityInfo?abilityId=" + skillId, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                // If parsing fails, a toast is shown and a fresh bean is used instead, so the
                // null-result check below decides whether to stop.
                val dataResp: SkillDetailBean = try {
                    JSON.parseObject(json, SkillDetailBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    SkillDetailBean::class.java.newInstance()
                }
                if (dataResp.result == null) return
                skillName = dataResp.result?.name
                serviceFee = dataResp.result.serviceFee
                isOpen = dataResp.result.isIsOpen
                isReceivePush = dataResp.result.isReceivePush
                areaName = dataResp.result.areaName
                userSkillId = dataResp.result.id
                // A fee of 0 hides the payment panel. A positive fee shows it, pulled up to
                // overlap the grade area: for example, an rlGrade height of 400 gives a top margin
                // of 260.
                if (serviceFee > 0) {
                    val rlGradeHeight = rlGrade.getViewHeight()

                    llPayment.setTopMargin(rlGradeHeight - 140)
                    llPayment.visible()

                    val formatExpireTime = dataResp.result.formatExpireTime
                    // A missing or empty expiry time leaves the label blank instead of showing the
                    // prefix alone.
                    tvServiceTime.text = if (formatExpireTime.isNullOrEmpty()) "" else "服务到期时间：$formatExpireTime"
                } else {
                    llPayment.gone()
                }

                tvTitle.text(skillName)

                if (dataResp.result?.isIsCertificate == true) {
                    llVocationalCertificate.visible()
                } else {
                    llVocationalCertificate.gone()
                }
                // The stars are capped at 5 but the text is not: a level of 6.5 shows five stars
                // and "6.5". A null level shows 0.
                val gradeCount = dataResp.result?.level ?: 0.0f
                ratingBar.setStar(if (gradeCount > 5) 5f else gradeCount)
                tvGrade.text = "$gradeCount"
            }

            override fun onError(json: Array<String>, code: Int) {

            }
        })
    }

    /**
     * Every tappable row routes to onClick below.
     */
    override fun setListeners() {
        ivBack.setOnClickListener(this)
        llSatisfaction.setOnClickListener(this)
        llCredit.setOnClickListener(this)
        llProtection.setOnClickListener(this)
        llPayment.setOnClickListener(this)
        llSkillTag.setOnClickListener(this)
        llHonorCertificate.setOnClickListener(this)
        llVocationalCertificate.setOnClickListener(this)
        llSkillState.setOnClickListener(this)
        llReceivingCity.setOnClickListener(this)
        llNotice.setOnClickListener(this)
        llQrCode.setOnClickListener(this)

    }

    /**
     * Each branch opens a screen with the field values from the last successful fetch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.llSatisfaction -> {
                startActivity<SatisfactionDetailActivity>("skillId" to skillId)
            }
            R.id.llCredit -> {
                startActivity<RealNameActivity>()
            }
            R.id.llProtection -> {
                startActivity<AssuranceDetailActivity>()
            }
            R.id.llSkillTag -> {
                startActivity<ModifySkillTagActivity>("skillId" to skillId)
            }
            R.id.llHonorCertificate -> {
                startActivity<UploadHonorActivity>("skillId" to skillId)
            }
            R.id.llVocationalCertificate -> {
                startActivity<VocationalCertificateActivity>("skillId" to skillId, "skillName" to skillName)
            }
            R.id.llSkillState -> {
                // SkillStateActivity serves two toggles. Type 2 with isOpen is the skill state,
                // and only this case also carries the service fee; type 1 with isReceivePush is
                // the push notice.
                startActivity<SkillStateActivity>("type" to 2, "state" to isOpen, "abilityId" to skillId, "serviceFee" to serviceFee)
            }
            R.id.llReceivingCity -> {
                // The city screen is keyed by userSkillId, not skillId, together with the
                // currently loaded area name.
                startActivity<ReceivingOrderCityActivity>("userSkillId" to userSkillId, "areaName" to areaName)
            }
            R.id.llNotice -> {
                startActivity<SkillStateActivity>("type" to 1, "state" to isReceivePush, "abilityId" to skillId)
            }
            R.id.llPayment -> {
                // Passes the fee shown in the payment panel, which is visible only when that fee
                // is positive.
                startActivity<SkillPaymentActivity>("serviceFee" to serviceFee, "abilityId" to skillId)
            }
            R.id.llQrCode -> {
                startActivity<SkillQRCodeActivity>("userAbilityId" to userSkillId)
            }
        }
    }
}
