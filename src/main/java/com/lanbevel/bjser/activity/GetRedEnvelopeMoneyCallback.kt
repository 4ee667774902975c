/*
 * Handles the red-envelope money request, stopping the holder's animation on either outcome. On
 * success it dismisses the activity's red-envelope dialog, if any, and shows a success dialog with
 * the amount; its button opens RedEnvelopeUnfreezeActivity and then closes the dialog.
 */
package com.lanbevel.bjser.activity

import com.lanbevel.bjser.ext.setBottomMargin
import com.lanbevel.bjser.ext.setTopMargin
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.user.RedEnvelopeUnfreezeActivity
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.widget.red_envelope.RedPacketViewHolder
import com.lanbevel.bjser.widget.taskpublish.ReceiveRedEnvelopSuccessDialog
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class GetRedEnvelopeMoneyCallback(private val activity: MainReceivingActivity, private val packetViewHolder: RedPacketViewHolder) : AsyncCallback {
    override fun onError(json: Array<String>, code: Int) {
        packetViewHolder.stopAnim()

    }

    override fun onSuccess(json: String) {
        packetViewHolder.stopAnim()
        activity.redEnvelopeDialog?.apply { dismiss() }
        // JSONObject and getDouble throw on bad JSON or a missing or non-numeric "result", and
        // nothing here catches it.
        val jsonObject = JSONObject(json)
        // The amount is shown as "¥" plus it, e.g. 5.5 gives ¥5.5.
        val money = jsonObject.getDouble("result")
        val dialog = ReceiveRedEnvelopSuccessDialog(activity.ctx)
        // window!! throws if the dialog has no window; the dim is lowered to 0.2.
        dialog.window!!.attributes.dimAmount = 0.2f
        dialog.tvMoney.setTopMargin(DensityUtil.dp2px(110F))
        dialog.tvMoney.text("¥$money")
        dialog.ivLookRedEnvelope.setBottomMargin(DensityUtil.dp2px(50f))
        dialog.ivLookRedEnvelope.setOnClickListener {
            activity.startActivity<RedEnvelopeUnfreezeActivity>()
            dialog.dismiss()
        }
        // The back key cannot close it, leaving the button as the way out shown here.
        dialog.setCancelable(false)
        dialog.show()
    }
}
