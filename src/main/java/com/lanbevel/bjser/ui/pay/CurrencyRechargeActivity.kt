/*
 * Loads a coin price from the server, offers four coin packages priced from it, and starts a
 * recharge through WeChat or Alipay. setViews shows the balance passed in the intent and requests
 * the price, then setAdapter builds the packages and preselects the first one. Item clicks update
 * the shared money and currency fields. On pay, the presenter creates a prepay order and calls
 * back wxPaySuccess or aliPaySuccess. The WeChat outcome arrives later as an event handled by
 * getData, while Alipay's comes from a blocking PayTask run off the main thread, and both success
 * paths read orderNumber and money to open RechargeOkActivity.
 */
package com.lanbevel.bjser.ui.pay

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.pay.RechargeCurrencyAdapter
import com.lanbevel.bjser.alipay.PayResult
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.event.EventRechargePay
import com.lanbevel.bjser.entity.pay.AliPayBean
import com.lanbevel.bjser.entity.pay.RecharegCurrencBean
import com.lanbevel.bjser.entity.pay.WeChatPayBean
import com.lanbevel.bjser.ext.color
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.interfaces.OnRecyclerViewItemClickListener
import com.lanbevel.bjser.mvp.presenter.IPayPresenter
import com.lanbevel.bjser.mvp.presenter.impl.PayPresenterImpl
import com.lanbevel.bjser.mvp.view.IPayView
import com.lanbevel.bjser.ui.ProtocolActivity
import com.lanbevel.bjser.utils.SpannableStringUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.tencent.mm.opensdk.modelpay.PayReq
import kotlinx.android.synthetic.main.activity_currency_recharge.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class CurrencyRechargeActivity : BaseActivity(), IPayView {
    /**
     * Built in init with this activity as its view; the results come back through wxPaySuccess,
     * aliPaySuccess or payError.
     */
    private val payPresenter: IPayPresenter?
    var money = 0.0
    /**
     * Stays 0 until the price request succeeds, and onClick refuses to pay while it is 0, so a
     * failed price load blocks payment.
     */
    private var currency: Int = 0

    /**
     * Set from the prepay response in either pay path and passed on to the receipt screen after
     * success.
     */
    var orderNumber: String? = null

    init {
        payPresenter = PayPresenterImpl(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_currency_recharge
    }

    override fun setViews(savedInstanceState: Bundle?) {
        needEventBus = true
        tvTitle.text = "充值C币"
        // Falls back to 0.0 when the caller passed no balance.
        val bangCoin = intent.getDoubleExtra("bangCoin", 0.0)
        tvCurrency.text = "我的C币："
        tvCurrency.append(bangCoin.toString())
        // Dismissed in both callbacks of getCurrencyScale, whether the request succeeds or fails.
        showLoading()
        getCurrencyScale()
        val protocolSpannable = SpannableStringUtils.getBuilder("请阅读")
                .append("《不叫事儿C币使用协议》")
                .setFlag(Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                .setForegroundColor(color(R.color.bg_theme))
                .setClickSpan(Clickable())
                .create()
        tvProtocol.text = protocolSpannable
        tvProtocol.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun getCurrencyScale() {
        GoRequest.get(this, "https://api.shop.example/api/services/app/Account/GetCoinPrice", null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // The result field is the price of one coin, which setAdapter multiplies by each
                // package's coin count; on error no packages are built at all.
                val scale = JSONObject(json).getDouble("result")
                setAdapter(scale)
            }

            override fun onError(json: Array<String>, type: Int) {
                dismissLoading()
            }
        })
    }

    private fun setAdapter(scale: Double) {
        val list = mutableListOf<RecharegCurrencBean>()
        // With a scale of 0.5, the four packages cost 25.0, 100.0, 250.0 and 500.0.
        list.add(RecharegCurrencBean(50, 50 * scale))
        list.add(RecharegCurrencBean(200, 200 * scale))
        list.add(RecharegCurrencBean(500, 500 * scale))
        list.add(RecharegCurrencBean(1000, 1000 * scale))
        // The first package is preselected and copied into money and currency, so paying without
        // tapping buys 50 coins.
        list[0].isChecked = true

        money = list[0].money
        currency = list[0].currency

        val adapter = RechargeCurrencyAdapter(ctx,list)
        // Shows the four packages in a two-column grid.
        rcvRecharge.layoutManager = GridLayoutManager(ctx, 2)
        rcvRecharge.adapter = adapter

        adapter.setOnItemClick( object : OnRecyclerViewItemClickListener {
            override fun onItemClick(v: View, data: Any?, position: Int) {
                // A null item resets both fields to zero, which onClick then rejects as an
                // unloaded price.
                val bean = data as RecharegCurrencBean?
                money = bean?.money ?: 0.0
                currency = bean?.currency ?: 0
            }
        })

    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvPay.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvPay -> {
                // Ignores rapid repeated taps before any validation or request.
                if (isOftenClick()) return
                if (currency == 0) {
                    showShort("获取C币价格失败")
                    return
                }
                if (!cbRule.isChecked) {
                    showShort("请勾选C币使用协议")
                    return
                }
                // Stays visible until wxPaySuccess, aliPaySuccess or payError dismisses it.
                showLoading()
                if (rbWeChat.isChecked) weChatPay() else aliPay()
            }
        }
    }

    private fun aliPay() {
        val params = mutableMapOf<String, String>()
        // Sent as the Double's string form, so 25.0 becomes "25.0".
        params["payMoney"] = money.toString()
        params["coinCount"] = currency.toString()
        payPresenter?.aliPay(this, "https://api.shop.example/api/AliPay/PrepayCoinRechargeOrder", params)
    }

    private fun weChatPay() {
        // Set on the shared application object before the order is requested, and only on the
        // WeChat path.
        MyApplication.app.isRechargePay = true
        val params = mutableMapOf<String, String>()
        params["payMoney"] = money.toString()
        params["coinCount"] = currency.toString()
        payPresenter?.wxPay(this, "https://api.shop.example/api/WxPay/PrepayCoinRechargeOrderJson", params)
    }

    override fun wxPaySuccess(json: String?) {
        dismissLoading()
        val bean = try {
            JSON.parseObject(json, WeChatPayBean::class.java)
        } catch (e: Exception) {
            ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
            e.printStackTrace()
            WeChatPayBean::class.java.newInstance()
        }
        // Stops before building the WeChat request when the server reports failure or returns no
        // result.
        if (!bean.isSuccess || bean.result == null) {
            showShort("服务器异常")
            return
        }
        orderNumber = bean.result.orderNumber
        val content = bean.result.content
        val appId = content.appid
        val partnerId = content.partnerid
        val prepayId = content.prepayid
        val nonceStr = content.noncestr
        val timeStamp = content.timestamp
        val sign = content.sign
        val `package` = content.packageX

        // Each field is copied from the server's signed content, with packageX going into
        // packageValue.
        val req = PayReq()
        req.appId = appId
        req.partnerId = partnerId
        req.packageValue = `package`
        req.prepayId = prepayId
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp
        req.sign = sign
        // Only hands the request to WeChat; the outcome returns later as an EventRechargePay
        // handled by getData.
        MyApplication.app.api.sendReq(req)
    }

    override fun aliPaySuccess(json: String?) {
        dismissLoading()

        val bean = try {
            JSON.parseObject(json, AliPayBean::class.java)
        } catch (e: Exception) {
            ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
            e.printStackTrace()
            AliPayBean::class.java.newInstance()
        }
        // Read before the isSuccess check, so the order number is kept even for a failed response.
        orderNumber = bean.result?.orderNumber
        if (!bean.isSuccess) {
            showShort("服务器异常")
            return
        }

        val payinfo = bean.result.content
        // payV2 blocks until the Alipay flow ends, so it runs on a background thread and the UI is
        // updated back on the main thread.
        doAsync {
            val result = PayTask(this@CurrencyRechargeActivity).payV2(payinfo, true)
            runOnUiThread {
                val payResult = PayResult(result)
                // 判断resultStatus 为9000则代表支付成功
                when (payResult.status) {
                    "9000" -> {
                        showShort("支付成功")
                        val bundle = Bundle()
                        bundle.putString("orderNumber", orderNumber)
                        bundle.putDouble("money", money)
                        // Chosen from the radio button's state at the time the result arrives.
                        bundle.putString("paytype", if(rbWeChat.isChecked)"微信" else "支付宝")
                        openActivity(RechargeOkActivity::class.java, bundle)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    "8000" -> {
                        // The non-success statuses only show a toast and leave the screen open, so
                        // the user can pay again.
                        showShort("支付结果确认中")

                    }
                    "6001" -> {
                        showShort("取消支付")
                    }
                    else -> {
                        showShort("支付异常")
                    }
                }
            }
        }
    }

    override fun payError(msg: String?) {
        dismissLoading()
        // A null message is shown as the text "null".
        showShort(msg.toString())
    }

    /**
     * Delivered on the main thread because the handler shows toasts, opens an activity and
     * finishes this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getData(bean: EventRechargePay?) {
        // Only error codes 0, -1 and -2 are handled; any other code or a null event is silently
        // ignored.
        when (bean?.errCode) {
            -2 -> { //取消支付
                showShort("取消支付")
            }
            -1 -> { //支付异常
                showShort("支付异常")
            }
            // Matches the Alipay success branch by opening the receipt with orderNumber and money,
            // setting RESULT_OK and finishing.
            0 -> {//支付成功
                showShort("支付成功")
                val bundle = Bundle()
                bundle.putString("orderNumber", orderNumber)
                bundle.putDouble("money", money)
                bundle.putString("paytype", if(rbWeChat.isChecked)"微信" else "支付宝")
                openActivity(RechargeOkActivity::class.java, bundle)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Makes the protocol link in tvProtocol clickable and colours it.
     */
    private inner class Clickable : ClickableSpan() {

        override fun onClick(view: View) {
            startActivity<ProtocolActivity>("name" to "C币服务协议")
        }

        override fun updateDrawState(ds: TextPaint) {
            // Replaces the default link drawing, so the text takes the theme colour and is not
            // underlined.
            ds.color = color(R.color.bg_theme)
        }
    }
}
