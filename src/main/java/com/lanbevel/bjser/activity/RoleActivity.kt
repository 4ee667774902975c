/*
 * Two buttons pick the role: each writes the role string into MyApplication, persists it with
 * saveUserData, opens that role's home and finishes.
 */
package com.lanbevel.bjser.activity

import android.os.Bundle
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import kotlinx.android.synthetic.main.activity_role.*
import org.jetbrains.anko.startActivity

/**
 * 选择身份: the role is saved, so later starts go straight to its home.
 */
class RoleActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_role

    override fun setViews(savedInstanceState: Bundle?) {
    }

    override fun setListeners() {
        tvPublish.setOnClickListener(this)
        tvReceiving.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvPublish -> {
                // The same string MainReceivingActivity writes when switching to publishing.
                MyApplication.app.role = "ROLE_PUBLISH_ORDER"
                MyApplication.app.saveUserData()
                startActivity<MainPublishActivity>()
                // Finishing removes the chooser, so back from the home screen does not return
                // here.
                finish()
            }
            R.id.tvReceiving -> {
                MyApplication.app.role = "ROLE_RECEIVING_ORDER"
                MyApplication.app.saveUserData()
                startActivity<MainReceivingActivity>()
                finish()
            }
        }
    }
}
