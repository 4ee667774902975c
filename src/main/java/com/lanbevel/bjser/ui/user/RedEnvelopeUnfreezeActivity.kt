/*
 * Shows a user's red-envelope balances and lets them claim pending envelopes. setViews sizes the
 * layout from the background image height and calls getNoticeList, which fetches a summary and
 * animates the frozen, published and completed amounts starting from what is already on screen. It
 * also fills the notice marquee and seeds the falling-envelope view with the unclaimed count.
 * Tapping an envelope opens a dialog; opening it waits one second, claims an amount from the
 * server, then shows a success dialog whose button reloads the summary. A successful return from
 * withdrawal also reloads it, and unFreezeAmount carries the latest withdrawable balance to that
 * screen.
 */
package com.lanbevel.bjser.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.RedEnvelopeDetailBean
import com.lanbevel.bjser.ext.animatorText
import com.lanbevel.bjser.ext.getViewHeight
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.loadCircle
import com.lanbevel.bjser.ext.setBottomMargin
import com.lanbevel.bjser.ext.setTopMargin
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.interfaces.OnRecyclerViewItemClickListener
import com.lanbevel.bjser.ui.ProtocolActivity
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.SpannableStringUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.red_envelope.OnRedPacketDialogClickListener
import com.lanbevel.bjser.widget.red_envelope.RedPacketViewHolder
import com.lanbevel.bjser.widget.taskpublish.ReceiveRedEnvelopSuccessDialog
import com.lanbevel.bjser.widget.taskpublish.WxRedEnvelopDialog
import kotlinx.android.synthetic.main.activity_red_envelope_unfreeze.*
import kotlinx.android.synthetic.main.item_notice_list.view.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.json.JSONObject

class RedEnvelopeUnfreezeActivity : BaseActivity() {


    /**
     * Updated on each successful summary load and 0.0 until the first one, so a withdrawal tap
     * before any load passes zero as balanceAmount.
     */
    private var unFreezeAmount: Double = 0.0

    override fun setViews(savedInstanceState: Bundle?) {
        translucent()
        ivBack.setTopMargin(statusBarHeight)
        val intH = ivBg.getViewHeight()
        // Example: with a background height of 1000 px, the content block gets a top margin of 430
        // px.
        llContent.setTopMargin((intH * 0.43).toInt())
        // Example: 1000 px background and a 60 px status bar give (1000 - 60) * 0.35 = 329 px of
        // height for the envelope view.
        val height = ((intH - statusBarHeight.toDouble()) * 0.35).toInt()
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        params.topMargin = statusBarHeight + DensityUtil.dp2px(45.0f)
        waterView.layoutParams = params
        showLoading()
        getNoticeList()
    }

    /**
     * Keeps setRedEnvelopeNumber to one call per activity instance, even though getNoticeList runs
     * again after each claim and each withdrawal.
     */
    private var isAddWaterView = false

    private fun getNoticeList() {
        GoRequest.get(this, "https://api.service.example/api/services/app/User/GetRedPacketView", null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // If parsing throws, a toast is shown and a default-constructed bean is used, so
                // the code below still reads bean.result.
                val bean = try {
                    JSON.parseObject(json, RedEnvelopeDetailBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    RedEnvelopeDetailBean::class.java.newInstance()
                }
                val freezeAmount = bean.result.freezeAmount
                val publishAmount = bean.result.publishAmount
                val completeAmount = bean.result.completeAmount
                unFreezeAmount = bean.result.unFreezeAmount

                // The value already on screen is handed to the animation so a reload moves from
                // the old figure to the new one; when the shown value is not above zero, 1f is
                // passed instead.
                val oldFreezeAmount = tvUnfreezeMoney.text().toFloat()
                if (oldFreezeAmount > 0) {
                    tvUnfreezeMoney.animatorText(freezeAmount, oldFreezeAmount)
                } else {
                    tvUnfreezeMoney.animatorText(freezeAmount, 1f)
                }
                tvUnfreezeMoney.isSelected = true

                val oldPublishAmount = tvPublishTask.text().toFloat()
                if (oldPublishAmount > 0) {
                    tvPublishTask.animatorText(publishAmount, oldPublishAmount)
                } else {
                    tvPublishTask.animatorText(publishAmount, 1f)
                }
                tvPublishTask.isSelected = true

                val oldCompleteAmount = tvCompleteTask.text().toFloat()
                if (oldCompleteAmount > 0) {
                    tvCompleteTask.animatorText(completeAmount, oldCompleteAmount)
                } else {
                    tvCompleteTask.animatorText(completeAmount, 1f)
                }

                tvCompleteTask.isSelected = true
                // The withdrawable amount keeps its full number size, while the appended unit
                // character is set to 13dp.
                val describe = unFreezeAmount.toString()
                val amount = SpannableStringUtils.getBuilder(describe).append("元").setFlag(Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).setSize(DensityUtil.dp2px(13.0f)).create()
                tvCanWithdraw.text = amount
                tvCanWithdraw.isSelected = true

                // Sets the marquee background alpha to 30 out of the 0 to 255 range.
                marqueeView.background.alpha = 30
                //第一次加载
                if (marqueeView.childCount <= 0) {
                    for (recordBean in bean.result.recordList) {
                        val inflate = inflate(R.layout.item_notice_list)
                        inflate.ivAvatar.loadCircle(recordBean.avatar, R.mipmap.ic_task_default_avatr)
                        inflate.tvDescribe.text(recordBean.describe)
                        marqueeView.addView(inflate)
                    }
                }
                //红包动画
                val unReceiveRedPacket = bean.result.unReceiveRedPacket
                // The check needs both an unset flag and a positive count, so a first load with
                // zero unclaimed envelopes leaves the flag false and lets a later load seed the
                // view.
                if (!isAddWaterView && unReceiveRedPacket > 0) {
                    isAddWaterView = true
                    waterView.setRedEnvelopeNumber(unReceiveRedPacket)
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        ivRule.setOnClickListener(this)
        tvRedEnvelopeDetail.setOnClickListener(this)
        tvWithdraw.setOnClickListener(this)
        tvUnfreezeMoney.setOnClickListener(this)
        ivEarnMoney.setOnClickListener(this)
        tvHelp.setOnClickListener(this)
        // Any envelope tap opens the same dialog, whatever its data or position.
        waterView.setOnclickListener(object : OnRecyclerViewItemClickListener {
            override fun onItemClick(v: View, data: Any?, position: Int) {
                showRedEnvelopeDialog()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                this.finish()
            }
            R.id.ivRule -> startActivity<ProtocolActivity>("name" to "红包规则")
            // These two views open the same rules page as ivRule, with the same name extra.
            R.id.tvUnfreezeMoney, R.id.tvHelp -> {
                startActivity<ProtocolActivity>("name" to "红包规则")
            }
            R.id.tvRedEnvelopeDetail -> {
                startActivity<RedEnvelopeActivity>()
            }
            R.id.tvWithdraw -> {
                // The request code lets onActivityResult refresh the balances after a successful
                // withdrawal.
                startActivityForResult<RedEnvelopeWithdrawActivity>(REQUEST_CODE_WITHDRAW, "balanceAmount" to unFreezeAmount)
            }
            R.id.ivEarnMoney -> {
                startActivity<QRCodeShareActivity>()
            }
        }
    }

    /**
     * Claims one envelope. On success it re-enables the envelope view, stops the button animation,
     * closes the open dialog and reads the amount from the response field "result". On error it
     * only re-enables and stops the animation, so the dialog stays open and the user can retry or
     * close it.
     */
    private fun getRedEnvelopeMoney(packetViewHolder: RedPacketViewHolder) {
        GoRequest.get(this, "https://api.service.example/api/services/app/Account/GetRedPacket", null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                waterView.setEnable(true)
                packetViewHolder.stopAnim()
                redEnvelopeDialog.dismiss()
                val invitationAmount = JSONObject(json).getDouble("result")
                val dialog = ReceiveRedEnvelopSuccessDialog(ctx)
                dialog.tvMoney.setTopMargin(DensityUtil.dp2px(110.0f))
                // Example: a claimed 0.5 shows as "0.5" followed by the unit character, which is
                // sized at 12dp.
                val builder = SpannableStringUtils.getBuilder(invitationAmount.toString())
                        .append("元")
                        .setFlag(Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        .setSize(DensityUtil.dp2px(12f))
                        .create()
                dialog.tvMoney.text(builder)
                dialog.ivLookRedEnvelope.setBottomMargin(DensityUtil.dp2px(50.0f))
                // Reloads the summary so the balances include the claimed amount; the dialog is
                // non-cancelable, so this button is the way out of it.
                dialog.ivLookRedEnvelope.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        getNoticeList()
                        dialog.dismiss()
                    }
                })
                dialog.setCancelable(false)
                dialog.show()
            }

            override fun onError(json: Array<String>, code: Int) {
                waterView.setEnable(true)
                packetViewHolder.stopAnim()
            }
        })
    }


    /**
     * Assigned anew by every showRedEnvelopeDialog call; getRedEnvelopeMoney dismisses whichever
     * dialog was assigned last.
     */
    private lateinit var redEnvelopeDialog: WxRedEnvelopDialog
    private fun showRedEnvelopeDialog() {
        redEnvelopeDialog = WxRedEnvelopDialog(ctx)
        redEnvelopeDialog.window?.attributes?.dimAmount = 0.3f
        // Falls back to 0 when the window is null. Example: an 800 px decor view puts the open
        // button 440 px from the top.
        val dialogHeight = redEnvelopeDialog.window?.decorView?.getViewHeight() ?: 0
        val openMarginTop = dialogHeight * 0.55
        redEnvelopeDialog.btnOpen?.setTopMargin(openMarginTop.toInt())
        val packetViewHolder = RedPacketViewHolder(redEnvelopeDialog.btnClose, redEnvelopeDialog.btnOpen)
        packetViewHolder.setOnRedPacketDialogClickListener(object : OnRedPacketDialogClickListener {
            /**
             * 开
             */
            override fun onOpenClick() {
                // Waits one second before claiming, posted through a Handler on the calling
                // thread's looper.
                Handler().postDelayed({ getRedEnvelopeMoney(packetViewHolder) }, 1000)
            }

            override fun onCloseClick() {
                redEnvelopeDialog.dismiss()
            }
        })
        redEnvelopeDialog.btnClose?.setOnClickListener {
            redEnvelopeDialog.dismiss()
        }
        redEnvelopeDialog.setCancelable(false)
        redEnvelopeDialog.show()
    }

    companion object {
        const val REQUEST_CODE_WITHDRAW: Int = 1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only REQUEST_CODE_WITHDRAW with RESULT_OK triggers a reload; other results and other
        // request codes are ignored.
        when (requestCode) {
            REQUEST_CODE_WITHDRAW -> {
                if (resultCode == Activity.RESULT_OK) {
                    getNoticeList()
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_red_envelope_unfreeze
}
