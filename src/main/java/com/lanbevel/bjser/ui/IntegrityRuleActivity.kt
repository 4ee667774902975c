package com.lanbevel.bjser.ui

import android.os.Bundle
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.url.Constants
import kotlinx.android.synthetic.main.activity_integrity_rule.*

/**
 * 诚信金规则: the integrity-deposit agreement page, opened at the section picked by the Int extra
 * "type" (0 to 3) that the credit guarantee screen sends.
 */
class IntegrityRuleActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_integrity_rule
    }

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "诚信金服务协议"
        webView.loadUrl(Constants.INTEGRITY_PROTOCOL_URL + "#" + intent.getIntExtra("type", 0))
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
