/*
 * Handles the reply to a red-envelope request. Either outcome stops the view holder's animation.
 * On success it closes the activity's red-envelope dialog, reads the amount from "result", and
 * shows a ReceiveRedEnvelopSuccessDialog. That dialog shows the amount followed by "元", and its
 * button is wired to RedEnvelopeUnfreezeListener.
 */
package com.lanbevel.bjser.activity

import android.text.Spannable
import com.lanbevel.bjser.ext.setBottomMargin
import com.lanbevel.bjser.ext.setTopMargin
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.SpannableStringUtils
import com.lanbevel.bjser.widget.red_envelope.RedPacketViewHolder
import com.lanbevel.bjser.widget.taskpublish.ReceiveRedEnvelopSuccessDialog
import org.json.JSONObject

/**
 *红包回调
 */
class RedEnvelopeMoneyCallback(val activity: MainPublishActivity,
                               private val packetViewHolder: RedPacketViewHolder

) : AsyncCallback {
    override fun onError(json: Array<String>, code: Int) {
        // On error only the animation stops; the red-envelope dialog stays open.
        packetViewHolder.stopAnim()
    }
    override fun onSuccess(json: String) {
        packetViewHolder.stopAnim()
        activity.redEnvelopeDialog?.dismiss()
        // A reply without a numeric "result" throws here, after the animation has stopped and the
        // old dialog has closed.
        val obj = JSONObject(json)
        val money = obj.getDouble("result")
        val builder = ReceiveRedEnvelopSuccessDialog(activity.ctx)
        val window = builder.window
        val layoutParams = window.attributes
        layoutParams.dimAmount = 0.2f//背景变暗程度0-1
        builder.tvMoney.setTopMargin(DensityUtil.dp2px(110F))
        // Double.toString keeps the decimal part, so an amount of 5 is shown as "5.0元".
        val sBuilder = SpannableStringUtils.getBuilder(money.toString())
                .append("元")
                .setFlag(Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                .setSize(DensityUtil.dp2px(12F))
                .create()
        builder.tvMoney.text(sBuilder)
        //去查看资金冻结
        builder.ivLookRedEnvelope.setBottomMargin(DensityUtil.dp2px(50F))
        builder.ivLookRedEnvelope.setOnClickListener(
                RedEnvelopeUnfreezeListener(this, builder)
        )
        //点击周围不会消失
        builder.setCancelable(false)
        builder.show()
    }
}
