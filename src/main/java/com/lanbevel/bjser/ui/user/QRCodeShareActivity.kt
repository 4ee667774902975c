/*
 * Displays the user's QR code inside rlQrCode and lets them save it or share it. The image is
 * loaded from a URL built from MyApplication.app.myUserId. Saving and sharing both render the
 * rlQrCode view to a bitmap at tap time through convertBitmap, so they capture the whole layout as
 * it currently looks rather than the downloaded image alone.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.os.Handler
import android.view.View
import cn.sharesdk.onekeyshare.OnekeyShare
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.ext.convertBitmap
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.saveBitmapToSD
import com.lanbevel.bjser.ext.saveImageToGallery
import com.lanbevel.bjser.ext.setBgColor
import com.lanbevel.bjser.ext.setColor
import com.lanbevel.bjser.ext.setColorSelector
import com.lanbevel.bjser.ext.setTopMargin
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.utils.ColorStateEnum
import kotlinx.android.synthetic.main.activity_qrcode_share.*

class QRCodeShareActivity:BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_qrcode_share
   

    override fun setViews(savedInstanceState: Bundle?) {
        translucent()

        rlTitle.setBgColor(R.color.transparent)
        tvTitle.setColor(R.color.bg_white)
        tvTitle.setText("二维码邀请")
        ivBack.setImageResource(R.drawable.vector_back_white)
        tvMenu.visible()
        tvMenu.setColorSelector(R.color.bg_white, R.color.bg_tab, ColorStateEnum.PRESSED)
        tvMenu.setText("分享")

        // The title bar is pushed down by the status bar height because translucent() lets the
        // content draw under the status bar.
        rlTitle.setTopMargin(statusBarHeight)

        //加载二维码图片
        val qrCodeUrl = "https://api.app.example/api/QRCode/GetAppCircleQRCode?userId=${MyApplication.app.myUserId}"

        ivQRCode.load(qrCodeUrl)

    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvDownload.setOnClickListener(this)
        tvSaveImage.setOnClickListener(this)
        tvMenu.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()

            R.id.tvMenu -> {
                showShareQRCodePop()
            }

            R.id.tvSaveImage -> {//保存
                // isOftenClick returns early on rapid repeat taps, and the download branch uses
                // the same check.
                if (isOftenClick()) return
                val isSave = rlQrCode.convertBitmap().saveImageToGallery(ctx, false)
                showShort(if (isSave) "保存成功" else "保存失败")

            }

            R.id.tvDownload -> {//下载
                if (isOftenClick()) return
                showLoading(false, "正在下载...")
                // Saves right away, like the save branch but without the false second argument.
                // The result is held and reported only after the 2000 ms delay, when the loading
                // view is also dismissed.
                val isSuccess = rlQrCode.convertBitmap().saveImageToGallery(ctx)
                Handler().postDelayed({
                    showShort(if (isSuccess) "保存成功" else "保存失败")
                    dismissLoading()
                },2000)
            }
        }
    }

    private fun showShareQRCodePop() {
        val share  = OnekeyShare()
        share.disableSSOWhenAuthorize()
        // The rendered bitmap is written to storage by saveBitmapToSD and is also passed in
        // memory, so the share panel receives the image both as data and as a file path.
        val bitmap = rlQrCode.convertBitmap()
        val qrPath = bitmap.saveBitmapToSD(ctx)
        share.setImageData(bitmap)
        share.setImagePath(qrPath)
        share.show(ctx)
    }


}
