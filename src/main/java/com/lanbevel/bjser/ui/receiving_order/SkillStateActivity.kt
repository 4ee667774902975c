/*
 * Lets the user toggle either push notifications or the published state of one skill, chosen by
 * the type extra: type 1 shows the notice switch row, and any other value shows the publish switch
 * row. Each user toggle fires a request carrying only abilityId. Success leaves the switch as
 * toggled, while an error flips it back with isClick cleared so the flip does not send a second
 * request. A publish error with code 105 also offers a dialog leading to SkillPaymentActivity with
 * the stored serviceFee and abilityId.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.CustomImageView
import com.lanbevel.bjser.widget.taskpublish.RegretDialog
import com.lanbevel.bjser.ui.pay.SkillPaymentActivity
import com.suke.widget.SwitchButton
import org.jetbrains.anko.startActivity

class SkillStateActivity : BaseActivity() {
    private var abilityId = 0
    /**
     * Read only to be forwarded to SkillPaymentActivity after a code 105 error.
     */
    private var serviceFee = 0.0
    // Cleared before the switch is reverted after a failed request, so the revert doesn't send another one
    private var isClick = true
    override fun getLayoutId() = R.layout.activity_skill_state
    override fun setViews(savedInstanceState: Bundle?) {
        val type = intent.getIntExtra("type", 0)
        abilityId = intent.getIntExtra("abilityId", 0)
        // Initial checked value for whichever switch is shown. Assigning it sends no request only
        // as long as setListeners runs after setViews.
        val state = intent.getBooleanExtra("state", false)
        serviceFee = intent.getDoubleExtra("serviceFee", 0.0)
        findViewById<TextView>(R.id.tvTitle).text = if (type == 1) {
            findViewById<RelativeLayout>(R.id.rlNotice).visible()
            findViewById<SwitchButton>(R.id.sbNotice).isChecked = state
            "消息推送"
        } else {
            findViewById<RelativeLayout>(R.id.rlPublishSkill).visible()
            findViewById<SwitchButton>(R.id.sbPublishSkill).isChecked = state
            "技能状态"
        }
    }

    override fun setListeners() {
        findViewById<CustomImageView>(R.id.ivBack).setOnClickListener(this)
        // Every toggle posts a request. This switch is reverted on error, guarded by isClick
        // like the publish switch.
        findViewById<SwitchButton>(R.id.sbNotice).setOnCheckedChangeListener { _, _ ->
            if (isClick) {
                setNotice()
            } else {
                isClick = true
            }
        }
        // A true flag means a user toggle and triggers isOPen; a false flag marks the programmatic
        // revert and is just reset.
        findViewById<SwitchButton>(R.id.sbPublishSkill).setOnCheckedChangeListener { _, _ ->
            if (isClick) {
                isOPen()
            } else {
                isClick = true
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
        }
    }

    /**
     * Sends a GET with abilityId as the only parameter; the switch's new checked value is not
     * included.
     */
    private fun isOPen() {
        val map = mutableMapOf<String, String>()
        map["abilityId"] = "$abilityId"
        GoRequest.get(this, "https://api.app.example/api/services/app/User/PublicAbility", map, object : AsyncCallback {
            override fun onSuccess(json: String) {}
            override fun onError(json: Array<String>, code: Int) {
                // Cleared before flipping, so the listener triggered by the flip consumes the flag
                // instead of calling isOPen again.
                isClick = false
                val sbPublishSkill = findViewById<SwitchButton>(R.id.sbPublishSkill)
                val isChecked = sbPublishSkill.isChecked
                findViewById<SwitchButton>(R.id.sbPublishSkill).isChecked = !isChecked
                // Code 105 shows a dialog titled with the first error string. Its confirm button
                // opens SkillPaymentActivity, and cancel only dismisses it. Other error codes just
                // revert the switch without a message.
                if (code == 105) {
                    val dialog = RegretDialog(ctx)
                    dialog.tvTitle.text = json[0]
                    dialog.tvSure.text = "去充值"
                    dialog.tvCancel.setOnClickListener {
                        dialog.dismiss()
                    }
                    dialog.tvSure.setOnClickListener {
                        startActivity<SkillPaymentActivity>(Pair("serviceFee", serviceFee), Pair("abilityId", abilityId))
                        dialog.dismiss()
                    }
                    dialog.show()
                }
            }
        })
    }

    /**
     * Unlike isOPen, this posts with abilityId in the query string and no parameter map; an error
     * reverts the notice switch the same way.
     */
    private fun setNotice() {
        GoRequest.post(this, "https://api.app.example/api/services/app/User/SetAbilityPush?abilityId=$abilityId", null, object : AsyncCallback {
            override fun onSuccess(json: String) {}
            override fun onError(json: Array<String>, code: Int) {
                isClick = false
                val sbNotice = findViewById<SwitchButton>(R.id.sbNotice)
                sbNotice.isChecked = !sbNotice.isChecked
            }
        })
    }
}
