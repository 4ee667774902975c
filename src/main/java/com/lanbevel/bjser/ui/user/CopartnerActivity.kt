/*
 * Shows a partner-application form under a transparent title bar and sends the entered details to
 * a JoinUs endpoint. setViews places the content blocks using fractions of two images' heights.
 * Tapping apply checks four fields, shows a loading state and posts them as JSON. Success closes
 * the screen, and an error only hides the loading state.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.view.View

import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.ext.setBgColor
import com.lanbevel.bjser.ext.setTopMargin
import com.lanbevel.bjser.ext.getViewHeight
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.okgo.GoRequest
import kotlinx.android.synthetic.main.activity_copartner.*

class CopartnerActivity : BaseActivity() {
    override fun setViews(savedInstanceState: Bundle?) {
        translucent()
        rlTitle.setBgColor(R.color.transparent)
        ivBack.setImageResource(R.drawable.vector_back_white)
        // A top margin equal to the status bar height keeps the title bar below the status bar
        // once the window is translucent.
        rlTitle.setTopMargin(getStatusBarHeight())
        val ivCopartnerBgHeight = ivCopartnerBg.getViewHeight()
        // The margins scale with the image heights: if ivCopartnerBg is 1000 px high, llContent
        // gets 100 px. With a 600 px center image, llCopartnerClaim gets 60 px and llContactUs
        // gets 330 px.
        llContent.setTopMargin((ivCopartnerBgHeight*0.1).toInt())
        val ivCopartnerCenterHeight = ivCopartnerCenter.getViewHeight()
        llCopartnerClaim.setTopMargin((ivCopartnerCenterHeight*0.1).toInt())
        llContactUs.setTopMargin((ivCopartnerCenterHeight*0.55).toInt())

    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        ivApplyAdd.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivApplyAdd ->{
                var city = etCity.text()
                var name = etName.text()
                var phone = etPhone.text()
                var industry = etIndustry.text()
                // The fields are checked in order and only the first empty one is reported. No
                // request is sent until all four fields have text.
                if (city.isEmpty()){
                    showShort("请输入意向城市")
                }else if(name.isEmpty()){
                    showShort("请输入您的名字")
                }else if(phone.isEmpty()){
                    showShort("请输入您的联系系电话")
                }else if(industry.isEmpty()){
                    showShort("请输入您所从事的行业")
                }else{
                    showLoading()
                    applyAdd(city, name, phone, industry)
                }
            }
            R.id.ivBack ->finish()
        }
    }

    private fun applyAdd(city: String, name: String, phone: String, industry: String) {
        var params = mutableMapOf<String,Any?>()
        params.put("city",city)
        params.put("name",name)
        params.put("phone",phone)
        // The industry text is sent under the key "remark".
        params.put("remark",industry)
        GoRequest.postJson(this@CopartnerActivity,"https://api.service.example/api/services/app/JoinUs/JoinUs",params,object : AsyncCallback{
            override fun onSuccess(json: String) {
                dismissLoading()
                showLong("申请已提交，我们会尽快与您取得联系。")
                finish()
            }

            // On error only the loading state is hidden; the screen stays open and the entered
            // text is kept, so the user can tap apply again.
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

        })
    }

    override fun getLayoutId(): Int = R.layout.activity_copartner

}
