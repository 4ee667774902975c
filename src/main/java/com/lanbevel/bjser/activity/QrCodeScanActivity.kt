/*
 * One screen with a text field: tvSure checks the input and returns it to the caller, while ivBack
 * just finishes.
 */
package com.lanbevel.bjser.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.ext.text
import kotlinx.android.synthetic.main.activity_qr_code_scan.*

/**
 * 扫一扫: the code's text is entered by hand and returned as "codeResult"; back leaves the
 * default RESULT_CANCELED.
 */
class QrCodeScanActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_qr_code_scan

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "扫一扫"
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvSure.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvSure -> {
                val code = etCode.text()
                // An empty entry shows a toast and keeps the screen open with no result set.
                if (code.isEmpty()) {
                    showShort("输入不能为空")
                    return
                }
                // The caller reads the entered text from the extra "codeResult" with RESULT_OK.
                setResult(Activity.RESULT_OK, Intent().putExtra("codeResult", code))
                finish()
            }
        }
    }
}
