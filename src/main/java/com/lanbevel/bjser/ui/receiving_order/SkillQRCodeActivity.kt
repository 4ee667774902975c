/*
 * Displays a server-generated QR code for one user ability and lets the user save it. setViews
 * loads the image from a URL built with userAbilityId. The save button turns the displayed view
 * into a bitmap, writes it to the gallery and reports the outcome in a short toast.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.ext.convertBitmap
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.saveImageToGallery
import com.lanbevel.bjser.widget.CustomImageView
import com.lanbevel.bjser.widget.SidedImageView

class SkillQRCodeActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_skill_qrcode

    override fun setViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "保存二维码"
        // Defaults to 0 when the extra is absent, and that 0 is still put into the image URL.
        val userAbilityId = intent.getIntExtra("userAbilityId", 0)
        findViewById<SidedImageView>(R.id.ivSkillQRCode).load("https://api.app.example/api/QRCode/GetAbilityQRcode?userAbilityId=$userAbilityId")
    }

    override fun setListeners() {

        findViewById<CustomImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSaveSkillQRCode).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.ivBack -> {
                    finish()
                }
                R.id.tvSaveSkillQRCode -> {
                    // Clicks that isOftenClick reports as repeated are dropped before any bitmap
                    // is made.
                    if (isOftenClick()) return
                    val bitmap = findViewById<SidedImageView>(R.id.ivSkillQRCode).convertBitmap()
                    // A false result from saveImageToGallery produces the failure toast, which
                    // asks the user to check storage permission.
                    showShort(if (bitmap.saveImageToGallery(ctx)) "已成功保存到相册" else "保存失败，请检查是否开启存储权限")
                }
            }
        }
    }
}
