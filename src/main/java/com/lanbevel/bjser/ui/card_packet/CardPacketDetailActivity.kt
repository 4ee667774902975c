/*
 * Shows one user card: the title and name come from the "name" extra, then card info is fetched by
 * the "id" extra and fills the discount badge, amount, images and a usage-range list. The fetch
 * also stores userCardId and rechargeRule, which the click handlers pass on to the recharge,
 * recharge-details and consumption-details screens. Until the response arrives those fields hold 0
 * and null. When the recharge screen returns RESULT_OK, the fetch runs again so the shown values
 * refresh.
 */
package com.lanbevel.bjser.ui.card_packet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.user.CardPacketUseRangeAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.CardPacketDetailsBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.pay.CardPacketPayActivity
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest

import kotlinx.android.synthetic.main.activity_card_packet_detail.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class CardPacketDetailActivity : BaseActivity() {

    companion object {
        /**
         * Request code for the recharge screen; onActivityResult matches it to decide whether to
         * refetch.
         */
        const val REQUEST_CODE_CARD_PACKET_RECHARGE = 0
    }

    /**
     * Card id from the launching intent, used only as the query parameter; it is 0 when the extra
     * is absent.
     */
    private var cardId = 0

    private var rechargeRule: CardPacketDetailsBean.ResultBean.RechargeRuleBean? = null
    /**
     * The user-card id returned by the server, as opposed to cardId. Every outgoing screen
     * receives it under the key "cardId".
     */
    private var userCardId = 0

    override fun getLayoutId(): Int = R.layout.activity_card_packet_detail

    override fun setViews(savedInstanceState: Bundle?) {
        val name = intent.getStringExtra("name")
        cardId = intent.getIntExtra("id", 0)

        tvTitle.text = name
        tvName.text = name

        getCardPacketDetails()
    }

    private fun getCardPacketDetails() {
        val url = "https://api.service.example/api/services/app/CardBag/GetUserCardInfo?cardId=$cardId"
        GoRequest.get(this, url, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                // If parsing fails, a toast is shown and the code carries on with a fresh
                // CardPacketDetailsBean built by its no-argument constructor, so the fields below
                // take that object's defaults.
                val bean = try {
                    JSON.parseObject(json, CardPacketDetailsBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    CardPacketDetailsBean::class.java.newInstance()
                }

                val imageUrl = bean.result.imageUrl

                val discount = bean.result.discount
                // The badge shows only when discount is between 0 and 1. Its label is ten times
                // discount followed by 折, so a discount of 0.8 gives 8折.
                if (discount > 0 && discount < 1) {
                    // 0.3 × 255 = 76.5, which truncates to 76, so the badge background is drawn at
                    // about 30% opacity.
                    tvDiscount.background.alpha = 0.3.times(255).toInt()
                    tvDiscount.visible()

                    tvDiscount.text("${10 * discount}折")
                } else tvDiscount.gone()

                val amount = bean.result.amount
                // Shows the amount followed by the 元 unit appended as a second step.
                tvMoney.text = amount.toString()
                tvMoney.append("元")

                cardView.load(imageUrl)

                civLogo.load(bean.result.iconUrl)

                val abilityTags = bean.result.abilityTags

                rechargeRule = bean.result.rechargeRule

                userCardId = bean.result.userCardId

                // The layout manager and adapter are replaced on every successful fetch, including
                // the refetch after a recharge.
                rcvUseRange.layoutManager = linearManager()
                val adapter = CardPacketUseRangeAdapter(ctx, abilityTags)
                rcvUseRange.adapter = adapter
            }

            // On error nothing changes, so the views and the stored ids keep their previous
            // values.
            override fun onError(json: Array<String>, code: Int) {
            }
        })
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvRecharge.setOnClickListener(this)
        rlRechargeDetails.setOnClickListener(this)
        rlConsumptionDetails.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.rlRechargeDetails -> {
                startActivity<RechargeDetailsActivity>("cardId" to userCardId)
            }
            R.id.rlConsumptionDetails -> {
                startActivity<ConsumptionDetailsActivity>("cardId" to userCardId)
            }
            R.id.tvRecharge -> {
                // Passes the stored recharge rule as "bean"; the result comes back through
                // onActivityResult with REQUEST_CODE_CARD_PACKET_RECHARGE.
                startActivityForResult<CardPacketPayActivity>(REQUEST_CODE_CARD_PACKET_RECHARGE,
                        "cardId" to userCardId, "bean" to rechargeRule)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful recharge triggers a reload; cancelling or any other request code
        // leaves the screen as it is.
        if (requestCode == REQUEST_CODE_CARD_PACKET_RECHARGE && resultCode == Activity.RESULT_OK) {
            getCardPacketDetails()
        }
    }

}
