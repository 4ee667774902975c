/*
 * Click handler for the button in the red-envelope success dialog: it opens
 * RedEnvelopeUnfreezeActivity from the callback's activity, then dismisses that dialog.
 */
package com.lanbevel.bjser.activity

import android.view.View
import com.lanbevel.bjser.ui.user.RedEnvelopeUnfreezeActivity
import com.lanbevel.bjser.widget.taskpublish.ReceiveRedEnvelopSuccessDialog
import org.jetbrains.anko.startActivity

class RedEnvelopeUnfreezeListener(private val callback: RedEnvelopeMoneyCallback,
                                  private val dialog: ReceiveRedEnvelopSuccessDialog

) : View.OnClickListener {
    override fun onClick(view: View) {
        callback.activity.startActivity<RedEnvelopeUnfreezeActivity>()
        dialog.dismiss()
    }
}
