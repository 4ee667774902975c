/*
 * Shows the stored certificate for one skill. The skill id and name come from the launching
 * intent. Each time the screen resumes, the certificate record is fetched from the server and used
 * to fill the text fields and up to four image thumbnails. The menu button opens the upload screen
 * with the same id and name, and coming back from there runs the fetch again. A failed request
 * only hides the loading indicator and leaves the views as they were.
 */
package com.lanbevel.bjser.ui.certificate

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.VocationalCertificateBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.invisible
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.previewImage
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_vocational_certificate.*
import org.jetbrains.anko.startActivity

class VocationalCertificateActivity : BaseActivity() {
    /**
     * Stays 0 when the intent carries no "skillId" extra. It is sent as the abilityId query
     * parameter and passed on to the upload screen.
     */
    private var skillId: Int = 0
    private var skillName: String? = null
    override fun setViews(savedInstanceState: Bundle?) {
        tvMenu.visible()
        tvMenu.text = "上传"
        tvTitle.text = "执业证书"

        // These values are read once here. Every later fetch and the upload button use what is
        // stored at this point.
        skillId = intent.getIntExtra("skillId", 0)
        skillName = intent.getStringExtra("skillName")
    }

    /**
     * The fetch runs on every resume, not just once, so the screen picks up a certificate that was
     * uploaded or changed on another screen.
     */
    override fun onResume() {
        super.onResume()
        getCertificateInfo()
    }

    private fun getCertificateInfo() {
        showLoading()
        val url = "https://api.service.example/api/services/app/Certified/GetUserAbilityCertificate?abilityId=${skillId}"
        GoRequest.get(this, url, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // If parsing fails, a toast is shown and a newly constructed bean takes the place
                // of the parsed one, so the code below still has an object to check.
                val bean = try {
                    JSON.parseObject(json, VocationalCertificateBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.getApp().applicationContext, "数据解析异常")
                    e.printStackTrace()
                    VocationalCertificateBean::class.java.newInstance()

                }
                // An unsuccessful response returns early. The loading indicator is already gone,
                // and the views keep whatever they showed before.
                if (!bean.isSuccess) {
                    return
                }
                bean.run {
                    val certificateBean = result
                    // A null result means no certificate is stored for this skill. The "not
                    // uploaded" panel replaces the detail layout.
                    if (certificateBean == null) {
                        rlNoUploadCertificate.visible()
                        llCertificate.gone()
                        return
                    }
                    rlNoUploadCertificate.gone()
                    llCertificate.visible()
                    val abilityName = certificateBean.abilityName
                    tvSkillName.text = "当前认证的职业："
                    tvSkillName.append(abilityName)
                    val stateValue = certificateBean.state
                    val rejectReason = certificateBean.rejectReason
                    // Turns the numeric state into a label. For example, state -1 with the reason
                    // "blurry" shows the rejected label followed by "blurry". Any value outside
                    // -2..2 leaves the text empty.
                    tvState.text = when (stateValue) {
                        -2 -> {
                            "已过期"
                        }
                        -1 -> {
                            "已驳回：$rejectReason"
                        }
                        0 -> {
                            "未提交"
                        }
                        1 -> {
                            "审核中"
                        }
                        2 -> {
                            "已审核"
                        }
                        else -> ""
                    }
                    val certificateName = certificateBean.certificateName
                    tvCertificateType.text = certificateName
                    val certificateNumber = certificateBean.certificateNumber
                    tvCertificateNumber.text = certificateNumber
                    val coverPageImage = certificateBean.coverPageImage
                    // Image fields hold a path relative to the image host, and the host is
                    // prefixed for both the thumbnail and the preview. A null or empty path makes
                    // the view invisible rather than gone, so the space is kept and the other
                    // thumbnails do not shift.
                    if (!coverPageImage.isNullOrEmpty()) {
                        ivCover.visible()
                        ivCover.load("https://image.service.example/" + coverPageImage)
                        // The click opens a full-screen preview of just this page. Each resume
                        // sets a new listener, which replaces the previous one.
                        ivCover.setOnClickListener {
                            this@VocationalCertificateActivity.previewImage(
                                arrayListOf("https://image.service.example/" + coverPageImage)
                            )
                        }
                    } else {
                        ivCover.invisible()
                    }
                    val contentPageImage = certificateBean.contentPageImage
                    if (!contentPageImage.isNullOrEmpty()) {
                        ivContent.visible()
                        ivContent.load("https://image.service.example/" + contentPageImage)
                        ivContent.setOnClickListener {
                            this@VocationalCertificateActivity.previewImage(
                                arrayListOf("https://image.service.example/" + contentPageImage)
                            )
                        }
                    } else {
                        ivContent.invisible()
                    }

                    // The two optional extra pages follow the same show, load and preview pattern
                    // as the cover and content pages.
                    val otherPageImage1 = certificateBean.otherPageImage1
                    if (!otherPageImage1.isNullOrEmpty()) {
                        ivOther1.visible()
                        ivOther1.load("https://image.service.example/" + otherPageImage1)
                        ivOther1.setOnClickListener {
                            this@VocationalCertificateActivity.previewImage(
                                arrayListOf("https://image.service.example/" + otherPageImage1)
                            )
                        }
                    } else {
                        ivOther1.invisible()
                    }

                    val otherPageImage2 = certificateBean.otherPageImage2
                    if (!otherPageImage2.isNullOrEmpty()) {
                        ivOther2.visible()
                        ivOther2.load("https://image.service.example/" + otherPageImage2)
                        ivOther2.setOnClickListener {
                            this@VocationalCertificateActivity.previewImage(
                                arrayListOf("https://image.service.example/" + otherPageImage2)
                            )
                        }
                    } else {
                        ivOther2.invisible()
                    }
                }
            }

            // The error is not reported to the user. Only the loading indicator is dismissed.
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

        }

        )
    }

    override fun setListeners() {
        // Both views send their clicks to onClick below.
        tvMenu.setOnClickListener(this)
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            // The skill id is passed under the key "id", not "skillId", together with the skill
            // name.
            R.id.tvMenu -> startActivity<UploadVocationalActivity>(
                "id" to skillId, "skillName" to skillName
            )
        }
    }

    /**
     * This layout provides the synthetic view references used throughout the class.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_vocational_certificate
    }

}
