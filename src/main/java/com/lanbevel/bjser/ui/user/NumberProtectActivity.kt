/*
 * Static privacy-number screen: setViews only sets the title, and the back button is the only
 * registered click listener, which closes the activity.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import kotlinx.android.synthetic.main.activity_number_protect.*

class NumberProtectActivity: BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_number_protect

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.setText("隐私号码保护")
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
        }
    }
}
