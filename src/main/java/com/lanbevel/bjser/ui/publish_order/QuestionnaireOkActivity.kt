/*
 * Shows the completion screen after a survey is submitted, reusing the title and the top margins
 * of 20% and 50% of the top image height. Both the back icon and the OK button finish the
 * activity.
 */
package com.lanbevel.bjser.ui.publish_order

import android.os.Bundle
import android.view.View

import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.ext.getViewHeight
import com.lanbevel.bjser.ext.setTopMargin

import kotlinx.android.synthetic.main.activity_questionnaire_ok.*

class QuestionnaireOkActivity : BaseActivity() {
    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "满意度调查"
        val screenHeight = ivTop.getViewHeight()
        llTop.setTopMargin((screenHeight.times(0.2)).toInt())
        llContent.setTopMargin((screenHeight.times(0.5)).toInt())
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvOK.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            // OK behaves the same as back, because QuestionnaireActivity already finished itself
            // when it started this screen.
            R.id.tvOK -> {
                finish()
            }
        }
    }

    override// 初始化布局
    fun getLayoutId() = R.layout.activity_questionnaire_ok

}
