/*
 * Lets the user pick a recharge amount for a card and pay for it with WeChat Pay or Alipay.
 * setViews reads the card id and recharge rule from the intent and preselects the first amount,
 * and taps on the grid move the check mark and payMoney. Pressing pay sends payMoney and cardId
 * through the pay presenter, which answers through wxPaySuccess, aliPaySuccess or payError. The
 * Alipay result returns through a coroutine into aliPayStatus, while the WeChat result returns as
 * an EventCardPacketPay to getData. Both paths report the purchase to JPush with orderNumber and
 * payMoney, and on success set RESULT_OK and finish.
 */
package com.lanbevel.bjser.ui.pay

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import cn.jiguang.analytics.android.api.Currency
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.pay.CardPacketRechargeAdapter
import com.lanbevel.bjser.alipay.PayResult
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.event.EventCardPacketPay
import com.lanbevel.bjser.entity.pay.AliPayBean
import com.lanbevel.bjser.entity.pay.WeChatPayBean
import com.lanbevel.bjser.entity.user.CardPacketDetailsBean
import com.lanbevel.bjser.ext.launchOnUI
import com.lanbevel.bjser.mvp.presenter.IPayPresenter
import com.lanbevel.bjser.mvp.presenter.impl.PayPresenterImpl
import com.lanbevel.bjser.mvp.view.IPayView
import com.lanbevel.bjser.utils.JpushEvenntUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import kotlinx.android.synthetic.main.activity_card_packet_pay.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CardPacketPayActivity : BaseActivity(), IPayView{

    /**
     * Recharge rule passed in by the caller; its range list backs the amount grid.
     */
    private var rechargeRule: CardPacketDetailsBean.ResultBean.RechargeRuleBean? = null
    /**
     * Card id from the intent, 0 when the extra is absent, sent with every prepay request.
     */
    private var cardId: Int = 0
    /**
     * Built at field initialisation with this activity as its view, so the presenter's answers
     * come back through the IPayView overrides below.
     */
    private var payPresenter: IPayPresenter? = PayPresenterImpl(this)
    /**
     * Money of the currently checked range entry, sent to the server and reported to analytics;
     * stays 0 when there is no rule.
     */
    private var payMoney:Int = 0
    /**
     * Filled from the prepay response and read later by the analytics events once the payment
     * outcome is known.
     */
    private var orderNumber: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_card_packet_pay
    }

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "充值"
        needEventBus = true
        cardId = intent.getIntExtra("cardId", 0)
        // The nullable cast keeps null when the extra is missing; then range is null and nothing
        // is preselected.
        rechargeRule = intent.getSerializableExtra("bean") as CardPacketDetailsBean.ResultBean.RechargeRuleBean?
        val range = rechargeRule?.range
        // Preselecting the first option keeps payMoney and the grid's check mark in agreement
        // before any tap.
        range?.get(0)?.setChecked(true)
        payMoney = range?.get(0)?.money ?: 0
        setAdapter(range)
    }

    private fun setAdapter(range: MutableList<CardPacketDetailsBean.ResultBean.RechargeRuleBean.RangeBean>?) {
        // The adapter shares this same list, so flipping checked flags and calling
        // notifyDataSetChanged is enough to redraw.
        val adapter = CardPacketRechargeAdapter(ctx, range)
        gvMoney.adapter = adapter
        gvMoney.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Only the tapped index stays true; for example, tapping position 2 of 4 leaves
                // entries 0, 1 and 3 unchecked.
                range?.forEachIndexed { index, rangeBean ->
                    rangeBean.checked = index == position
                }
                payMoney =  range?.get(position)?.money ?: 0
                adapter.notifyDataSetChanged()
            }
        }

    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvPay.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.tvPay -> {
                // Returns before showLoading, so a rejected repeated tap neither shows a dialog
                // nor starts a second order.
                if (isOftenClick())
                    return
                showLoading()
                // Anything other than the WeChat radio button being checked goes to Alipay.
                if (rbWeChat.isChecked){
                    weChatPay()
                }else{
                    aliPay()
                }
            }
            R.id.ivBack -> finish()
        }
    }


    private fun aliPay() {
        // Both channels send the same two form fields; only the endpoint differs.
        val map = mutableMapOf<String, String>().apply {
            this["payMoney"] = payMoney.toString()
            this["cardId"] = cardId.toString()
        }
        payPresenter?.aliPay(this, "https://api.app.example/api/AliPay/PrepayCardRechargeOrder", map)
    }

    private fun weChatPay() {
        val map = mutableMapOf<String, String>().apply {
            this["payMoney"] = payMoney.toString()
            this["cardId"] = cardId.toString()
        }
        payPresenter?.wxPay(this, "https://api.app.example/api/WxPay/PrepayCardRechargeOrderJson", map)
    }

    //微信充值接收
    override fun wxPaySuccess(json: String?) {
        // Loading is dismissed first because every path below ends the wait.
        dismissLoading()
        var bean : WeChatPayBean
        // On a parse failure a toast is shown and a new instance is used, so the null and success
        // check below decides what happens.
        try {
            bean =  JSON.parseObject(json, WeChatPayBean::class.java)
        } catch (ex: Exception) {
            ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
            ex.printStackTrace()
            bean = WeChatPayBean::class.java.newInstance()
        }
        // Stops unless the server both flagged success and returned a result.
        if (!bean.isSuccess || bean.result == null){
            showShort("服务器异常")
            return
        }
        // The app-wide flag is set before the request is handed to WeChat.
        MyApplication.app.cardPacket = true
        orderNumber = bean.result.orderNumber
        bean.result.content.apply {
            val appId = this.appid
            val partnerid = this.partnerid
            val prepayid = this.prepayid
            val nonceStr = this.noncestr
            val timeStamp = this.timestamp
            val sign = this.sign
            val packageX = this.packageX
            // The signed fields from the server are copied into PayReq unchanged; sendReq passes
            // it to WeChat, and the outcome later arrives in getData.
            val req = PayReq()
            req.appId = appId
            req.partnerId = partnerid
            req.packageValue =packageX
            req.prepayId = prepayid
            req.nonceStr = nonceStr
            req.timeStamp = timeStamp
            req.sign = sign
            MyApplication.app.api.sendReq(req)
        }

    }

    override fun aliPaySuccess(json: String?) {
        dismissLoading()
        var bean: AliPayBean
        try {
            bean =  JSON.parseObject(json, AliPayBean::class.java)
        } catch (ex: Exception) {
            ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
            ex.printStackTrace()
            bean = AliPayBean::class.java.newInstance()
        }

        if (bean.result == null){
            showShort("服务器异常")
            return
        }
        // The order number is stored before the success check, so it is kept even when the server
        // reports failure.
        orderNumber = bean.result.orderNumber
        if (!bean.isSuccess){
            showShort("服务器异常")
            return
        }
        bean.result.content.apply {
            // payV2 blocks, so it runs in async on the IO dispatcher and the status is awaited
            // back in the UI coroutine, where aliPayStatus can touch views.
            launchOnUI {
                val status = async(Dispatchers.IO) {
                    val alipay = PayTask(this@CardPacketPayActivity)
                    // The content string is the signed order info, and true asks the SDK to show
                    // its own loading UI.
                    val result = alipay.payV2(this@apply, true)
                    val payResult = PayResult(result)
                    val resultStatus = payResult.status
                    resultStatus
                }.await()
                aliPayStatus(status)
            }
        }
    }

    /**
     * 9000 reports a successful purchase and closes with RESULT_OK, 8000 and 6001 only show a
     * toast, and every other value, null included, reports a failed purchase and leaves the screen
     * open.
     */
    internal fun aliPayStatus(status: String?) {
        when (status) {
            "9000" -> {
                // Analytics extras: payment method, the app's stored address and its city code.
                var map = mutableMapOf<String, String>().apply {
                    this["支付方式"] = "支付宝"
                    this["支付地点"] = MyApplication.app.address
                    this["cityCode"] = MyApplication.app.cityCode
                }
                JpushEvenntUtils.onPurchaseEvent(ctx,
                        orderNumber,
                        "卡包充值",
                        payMoney,
                        true,
                        Currency.CNY,
                        "卡包充值",
                        1,
                        map)
                showShort("支付成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
            "8000" -> {
                showShort("支付结果确认中")
            }
            "6001" -> {
                showShort("取消支付")
            }
            else -> {
                showShort("支付异常")
                var map = mutableMapOf<String, String>().apply {
                    this["支付方式"] = "支付宝"
                    this["支付地点"] = MyApplication.app.address
                    this["cityCode"] = MyApplication.app.cityCode
                }
                JpushEvenntUtils.onPurchaseEvent(ctx,
                        orderNumber,
                        "卡包充值",
                        payMoney,
                        false,
                        Currency.CNY,
                        "卡包充值",
                        1,
                        map)
            }
        }
    }

    /**
     * Only clears the loading state; msg is not shown, and the user stays on the screen to retry.
     */
    override fun payError(msg: String?) {
        dismissLoading()
    }

    /**
     * Delivered on the main thread, so the toasts, setResult and finish in the branches below are
     * safe to call on views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getData(bean: EventCardPacketPay?) {
        // errCode 0 reports success and closes, -1 reports failure, -2 shows only a cancel toast,
        // and a null event or any other code does nothing.
        when (bean?.errCode) {
            0 -> {
                var map = mutableMapOf<String, String>().apply {
                    this["支付方式"] = "微信"
                    this["支付地点"] = MyApplication.app.address
                    this["cityCode"] = MyApplication.app.cityCode
                }
                JpushEvenntUtils.onPurchaseEvent(ctx,
                        orderNumber,
                        "卡包充值",
                        payMoney,
                        true,
                        Currency.CNY,
                        "卡包充值",
                        1,
                        map)
                showShort("支付成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
            -1 -> {
                showShort("支付异常")
                var map = mutableMapOf<String, String>().apply {
                    this["支付方式"] = "微信"
                    this["支付地点"] = MyApplication.app.address
                    this["cityCode"] = MyApplication.app.cityCode
                }
                JpushEvenntUtils.onPurchaseEvent(ctx,
                        orderNumber,
                        "卡包充值",
                        payMoney,
                        false,
                        Currency.CNY,
                        "卡包充值",
                        1,
                        map)
            }
            -2 -> showShort("取消支付")
        }
    }

}
