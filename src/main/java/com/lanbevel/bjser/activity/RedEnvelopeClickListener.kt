/*
 * Forwards red-packet dialog buttons to the receiving activity: opening fetches the money after a
 * delay, closing dismisses the activity's dialog.
 */
package com.lanbevel.bjser.activity

import android.os.Handler
import com.lanbevel.bjser.widget.red_envelope.OnRedPacketDialogClickListener
import com.lanbevel.bjser.widget.red_envelope.RedPacketViewHolder

class RedEnvelopeClickListener(
        private val activity: MainReceivingActivity,
        private val packetViewHolder: RedPacketViewHolder) : OnRedPacketDialogClickListener {

    override fun onOpenClick() {
        // The Handler is tied to the calling thread's looper, so the fetch runs there 1500 ms
        // later.
        Handler().postDelayed({
            activity.getRedEnvelopeMoney(packetViewHolder)
        }, 1500)
    }

    override fun onCloseClick() {
        activity.redEnvelopeDialog?.dismiss()
    }

}
