/*
 * Handles the red envelope dialog's buttons. Open schedules the money request one second later on
 * the current thread's looper, and close dismisses the activity's dialog if there is one.
 */
package com.lanbevel.bjser.activity

import android.os.Handler

import com.lanbevel.bjser.widget.red_envelope.OnRedPacketDialogClickListener
import com.lanbevel.bjser.widget.red_envelope.RedPacketViewHolder

class RedEnvelopeDialogClickListener(
        val activity : MainPublishActivity,
        val packetViewHolder : RedPacketViewHolder
) : OnRedPacketDialogClickListener {

    override fun onOpenClick() {
        //延迟1秒后获取红包金额
        Handler().postDelayed(RedEnvelopeOpenRunnable(this), 1000)
    }

    override fun onCloseClick() {
        activity.redEnvelopeDialog?.dismiss()
    }
}
