/*
 * Shows a three-page intro, and from the start button on the last page records that the guide has
 * been seen and sends the user on. Routing in start uses the stored user id and role: a nonzero id
 * with no role opens RoleActivity, a known role opens its main screen, and a zero id opens
 * LogInActivity; the guide finishes itself after routing.
 */
package com.lanbevel.bjser.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.utils.SPUtils

import kotlinx.android.synthetic.main.activity_guide_page.*

import org.jetbrains.anko.startActivity

class GuidePageActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_guide_page

    override fun setViews(savedInstanceState: Bundle?) {
        translucent()
        val views: MutableList<View> = mutableListOf()
        views.add(inflate(R.layout.item_app_guide_1))
        views.add(inflate(R.layout.item_app_guide_2))
        val view = inflate(R.layout.item_app_guide_3)
        // Only the third page gets a click handler; the first two pages are plain views.
        val ivStart = view.findViewById(R.id.ivStart) as ImageView
        ivStart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                start()
            }

        })
        views.add(view)
        bannerGuide.setData(views)
    }

    private fun start() {
        // 标识已经显示过APP引导
        SPUtils.put("isShowAppGuide", true, "com.lanbevel.bjser_app_guide")
        // A user id of 0 is treated as not logged in.
        if (MyApplication.app.myUserId != 0) {
            var role: String? = MyApplication.app.role
            if (role.isNullOrEmpty()) {
                startActivity<RoleActivity>()
            } else when (role) {
                "ROLE_RECEIVING_ORDER" -> {
                    startActivity<MainReceivingActivity>()
                }
                "ROLE_PUBLISH_ORDER" -> {
                    startActivity<MainPublishActivity>()
                }
            }
        } else {
            startActivity<LogInActivity>()
        }
        finish()
    }


    override fun onClick(v: View?) {

    }

}
