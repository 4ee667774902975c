/*
 * The delayed step, which asks the listener's activity for the money using its view holder.
 */
package com.lanbevel.bjser.activity

class RedEnvelopeOpenRunnable(
        private val listener : RedEnvelopeDialogClickListener
) : Runnable {

    override fun run() {
        listener.apply {
            activity.getRedEnvelopeMoney(packetViewHolder)
        }
    }
}
