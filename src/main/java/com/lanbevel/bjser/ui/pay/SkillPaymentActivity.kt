/*
 * Sells a monthly VIP membership for one skill and pays for it through WeChat or Alipay. The base
 * fee and ability id come from the launching intent. The server's pricing plans are priced from
 * that fee and shown in a grid with one plan selected, and that plan's money and months are the
 * shared state the pay button sends to the presenter. The presenter's success callbacks keep the
 * order number and hand the signed order to the payment SDK. Results return through a coroutine
 * for Alipay or an EventBus event for WeChat; on success a purchase event is reported, RESULT_OK
 * is set and the screen finishes.
 */
package com.lanbevel.bjser.ui.pay

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import cn.jiguang.analytics.android.api.Currency

import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.pay.SkillPaymentAdapter
import com.lanbevel.bjser.alipay.PayResult
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.event.EventSkillPayment
import com.lanbevel.bjser.entity.pay.AliPayBean
import com.lanbevel.bjser.entity.pay.SkillPaymentBean
import com.lanbevel.bjser.entity.pay.WeChatPayBean
import com.lanbevel.bjser.ext.launchOnUI
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.mvp.presenter.IPayPresenter
import com.lanbevel.bjser.mvp.presenter.impl.PayPresenterImpl
import com.lanbevel.bjser.mvp.view.IPayView
import com.lanbevel.bjser.utils.DecimalUtils
import com.lanbevel.bjser.utils.JpushEvenntUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.CustomGridView
import com.lanbevel.bjser.widget.CustomImageView
import com.tencent.mm.opensdk.modelpay.PayReq

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("DEPRECATION", "unused")
class SkillPaymentActivity : BaseActivity(), IPayView {

    //业务层相关
    private val presenter: IPayPresenter = PayPresenterImpl(this)
    /**
     * Set by wxPaySuccess or aliPaySuccess from the server response and read when the purchase
     * event is reported; stays null if the response carried no result.
     */
    private var orderNumber: String? = null
    /**
     * Base monthly fee from the intent; a missing extra gives 0.0, which makes every computed plan
     * price 0.
     */
    private var serviceFee: Double = 0.0
    private var abilityId: Int = 0
    /**
     * month and money mirror the selected plan; until the plan list loads they keep 1 and 0.0, so
     * paying early sends payMoney "0.0".
     */
    private var month: Int = 1
    private var money: Double = 0.0

    override fun getLayoutId(): Int {
        return R.layout.activity_skill_payment
    }

    override fun setViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "VIP会员"
        serviceFee = intent.getDoubleExtra("serviceFee", 0.0)
        abilityId = intent.getIntExtra("abilityId", 0)
        getServiceMoney()
        needEventBus = true
    }

    /**
     * 获取服务费开通会员的钱数
     */
    private fun getServiceMoney() {
        showLoading()
        GoRequest.get(this, "https://api.service.example/api/services/app/ServiceFee/GetServiceFeePayRule", null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // If parsing fails, a toast is shown and an instance created by reflection takes
                // its place, so the code below still runs the empty-result check.
                val bean = try {
                    JSON.parseObject(json, SkillPaymentBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    SkillPaymentBean::class.java.newInstance()
                }
                // With no plans the grid is never built and money keeps its previous value.
                if (bean.result.isNullOrEmpty()) return
                for (data in bean.result) {
                    // Plan price is fee × discount × months, e.g. serviceFee 30, discount 0.8,
                    // months 3 gives 72.0 and a description of "24.0元/月".
                    data.money = DecimalUtils.notRound(serviceFee * data.discount * data.months)
                    data.description = DecimalUtils.notRound(serviceFee * data.discount).toString() + "元/月"
                }
                // The first plan is preselected and copied into money and month, so pressing pay
                // without tapping a plan still sends that plan.
                bean.result[0].checked = true
                money = bean.result[0].money
                month = bean.result[0].months
                setAdapter(bean)
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    /**
     * 设置适配器
     */
    private fun setAdapter(bean: SkillPaymentBean) {
        val adapter = SkillPaymentAdapter(ctx, bean.result)
        findViewById<CustomGridView>(R.id.gvPay).adapter = adapter
        // The click handler keeps the list and adapter in sync: only the tapped position stays
        // checked, then the grid is redrawn.
        findViewById<CustomGridView>(R.id.gvPay).setOnItemClickListener { _, _, position, _ ->
            for (i in bean.result.indices) {
                bean.result[i].checked = position == i
            }
            // The tapped plan becomes the price and duration sent by aliPay or weChatPay.
            money = bean.result[position].money
            month = bean.result[position].months
            adapter.notifyDataSetChanged()
        }
    }


    override fun setListeners() {
        findViewById<CustomImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPay).setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvPay -> {
                // Returns early when isOftenClick reports true, so repeated taps do not start a
                // second prepay request.
                if (isOftenClick()) {
                    return
                }
                // Any state other than the WeChat radio being checked falls through to Alipay.
                if (findViewById<RadioButton>(R.id.rbWeChat).isChecked) {
                    weChatPay()
                } else {
                    aliPay()
                }
            }
        }
    }

    private fun aliPay() {
        showLoading()
        val params = mutableMapOf<String, String>()
        // Double.toString formats the amount, e.g. 72.0 becomes "72.0".
        params["payMoney"] = money.toString()
        params["abilityId"] = abilityId.toString()
        params["months"] = month.toString()
        // The loading dialog stays up until aliPaySuccess or payError dismisses it.
        presenter.aliPay(this, "https://api.service.example/api/AliPay/PrepayServiceFeePayOrder", params)
    }

    /**
     * 微信支付
     */
    private fun weChatPay() {
        showLoading()
        val params = mutableMapOf<String, String>()
        params["payMoney"] = money.toString()
        params["abilityId"] = abilityId.toString()
        params["months"] = month.toString()
        presenter.wxPay(this, "https://api.service.example/api/WxPay/PrepayServiceFeePayOrderJson", params)
    }

    /**
     * 微信支付返回成功信息
     * @param json 服务器返回的json
     */
    override fun wxPaySuccess(json: String?) {
        dismissLoading()
        val bean = try {
            JSON.parseObject(json, WeChatPayBean::class.java)
        } catch (e: Exception) {
            ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
            e.printStackTrace()
            WeChatPayBean::class.java.newInstance()
        }
        // Covers both a null result and a missing content block, including the fallback instance
        // after a parse failure.
        if (bean.result?.content == null) {
            showShort("服务器异常")
            return
        }
        // Set on the application object before the request goes out.
        MyApplication.app.skillPayment = true
        // Kept so the later purchase report in getData carries this order.
        orderNumber = bean.result.orderNumber
        val content: WeChatPayBean.ResultBean.ContentBean = bean.result.content
        val appid: String = content.appid
        val partnerid: String = content.partnerid
        val prepayid: String = content.prepayid
        val noncestr: String = content.noncestr
        val timestamp: String = content.timestamp
        val sign: String = content.sign
        val packageX: String = content.packageX
        val req = PayReq()
        req.appId = appid
        req.partnerId = partnerid
        req.packageValue = packageX
        req.prepayId = prepayid
        req.nonceStr = noncestr
        req.timeStamp = timestamp
        req.sign = sign
        // sendReq only launches the payment; the outcome is handled in getData when an
        // EventSkillPayment arrives.
        MyApplication.app.api.sendReq(req)
    }

    /**
     * 支付宝支付返回成功信息
     * @param json 服务器返回的json
     */
    override fun aliPaySuccess(json: String?) {
        dismissLoading()

        val bean = try {
            JSON.parseObject(json, AliPayBean::class.java)
        } catch (e: Exception) {
            ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
            e.printStackTrace()
            AliPayBean::class.java.newInstance()
        }
        // Read with a safe call before the success check, so a failed response leaves orderNumber
        // null.
        orderNumber = bean.result?.orderNumber
        if (bean.isSuccess) {
            val content: String = bean.result.content
            // payV2 blocks while the payment runs, so it is called on the IO dispatcher and the
            // status is handled back on the UI coroutine.
            launchOnUI {
                val status = async(Dispatchers.IO) {
                    val alipay = PayTask(this@SkillPaymentActivity)
                    val payV2 = alipay.payV2(content, true)
                    // PayResult turns the map returned by payV2 into the status code checked in
                    // aliPayStatus.
                    PayResult(payV2).status
                }.await()
                aliPayStatus(status)
            }
        } else {
            showShort("服务器异常")
        }

    }

    /**
     * 处理支付宝支付结果
     * */
    fun aliPayStatus(status: String?) {
        // "9000" is handled as success, "6001" as cancelled and "8000" as still being confirmed;
        // any other value, including null, is reported as a failed purchase.
        when (status) {
            "9000" -> {
                val map = mutableMapOf<String, String>()
                map["支付方式"] = "支付宝"
                map["支付地点"] = MyApplication.app.address
                map["cityCode"] = MyApplication.app.cityCode
                // Reports a successful purchase with the order number, the selected money and the
                // current address and city code as extra fields.
                JpushEvenntUtils.onPurchaseEvent(ctx, orderNumber, "技能服务费", money, true, Currency.CNY, "技能服务费", 1, map)
                showShort("支付成功")
                // RESULT_OK tells the caller the membership was paid before the screen closes.
                setResult(Activity.RESULT_OK)
                finish()
            }
            "6001" -> {
                showShort("取消支付")
            }
            "8000" -> {
                // No purchase event is reported here, and the screen stays open.
                showShort("支付结果确认中")
            }
            else -> {
                showShort("支付异常")
                val map = mutableMapOf<String, String>()
                map["支付方式"] = "支付宝"
                map["支付地点"] = MyApplication.app.address
                map["cityCode"] = MyApplication.app.cityCode
                // Reports a failed purchase with the same fields as the success case.
                JpushEvenntUtils.onPurchaseEvent(ctx, orderNumber, "技能服务费", money, false, Currency.CNY, "技能服务费", 1, map)

            }
        }
    }

    /**
     * 支付失败
     */
    override fun payError(msg: String?) {
        // Only hides the loading dialog; msg is not shown to the user.
        dismissLoading()
    }

    /**
     * 返回结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getData(bean: EventSkillPayment?) {
        // A null event or any errCode other than 0, -1 or -2 does nothing.
        when (bean?.errCode) {
            0 -> {
                val map = mutableMapOf<String, String>()
                map["支付方式"] = "微信"
                map["支付地点"] = MyApplication.app.address
                map["cityCode"] = MyApplication.app.cityCode
                // Same success handling as the Alipay path, with WeChat as the payment method.
                JpushEvenntUtils.onPurchaseEvent(ctx, orderNumber, "技能服务费", money, true, Currency.CNY, "技能服务费", 1, map)
                showShort("支付成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
            -1 -> {
                showShort("支付异常")
                val map = mutableMapOf<String, String>()
                map["支付方式"] = "微信"
                map["支付地点"] = MyApplication.app.address
                map["cityCode"] = MyApplication.app.cityCode
                // A failed WeChat payment is reported as a failed purchase and the screen stays
                // open.
                JpushEvenntUtils.onPurchaseEvent(ctx, orderNumber, "技能服务费", money, false, Currency.CNY, "技能服务费", 1, map)
            }
            -2 -> {
                showShort("取消支付")
            }
        }
    }
}
