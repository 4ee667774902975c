/*
 * Lets the user pay the integrity deposit amount passed in as the "prestore" extra, by WeChat or
 * Alipay. A tap on pay asks the presenter for a server order, and the presenter answers through
 * wxPaySuccess, aliPaySuccess or payError. The WeChat order goes to the WeChat API, and its
 * outcome reaches this screen only as an EventIntegrityPay in getData. The Alipay order is paid in
 * a coroutine, and its status code goes to aliPayStatus. Both success paths report a purchase
 * event, set credited, open IntegrityPayOkActivity and finish with RESULT_OK.
 */
package com.lanbevel.bjser.ui.pay

import android.app.Activity
import android.os.Bundle
import android.view.View

import cn.jiguang.analytics.android.api.Currency

import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.lanbevel.bjser.R
import com.lanbevel.bjser.alipay.PayResult
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.event.EventIntegrityPay
import com.lanbevel.bjser.entity.pay.AliPayBean
import com.lanbevel.bjser.entity.pay.WeChatPayBean
import com.lanbevel.bjser.ext.launchOnUI
import com.lanbevel.bjser.mvp.presenter.IPayPresenter
import com.lanbevel.bjser.mvp.presenter.impl.PayPresenterImpl
import com.lanbevel.bjser.mvp.view.IPayView
import com.lanbevel.bjser.ui.ProtocolActivity
import com.lanbevel.bjser.utils.JpushEvenntUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq

import kotlinx.android.synthetic.main.activity_integrity.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 开通诚信金
 */
class IntegrityPayActivity : BaseActivity(), IPayView {
    /**
     * Built with this activity as its view, so the presenter's results come back to the IPayView
     * overrides below.
     */
    private val payPresenter: IPayPresenter? = PayPresenterImpl(this)
    /**
     * Amount from the launching intent, 0.0 when the extra is absent; it is shown, sent as
     * payMoney and reported in purchase events.
     */
    private var prestore = 0.0
    /**
     * Server order number read by the result handlers for the purchase event and the success
     * screen; null until a response sets it.
     */
    private var orderNumber: String? = null

    override fun setViews(savedInstanceState: Bundle?) {
        // Set here because EventBus only delivers EventIntegrityPay to getData while this activity
        // is a registered subscriber.
        needEventBus = true
        tvTitle.text = "开通诚信金"
        prestore = intent.getDoubleExtra("prestore", 0.0)
        tvPrice.text = "¥"
        // Appends Double.toString, so 199.0 shows as ¥199.0 and is sent as payMoney "199.0".
        tvPrice.append(prestore.toString())

    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvPay.setOnClickListener(this)
        tvProtocol.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.tvPay -> {
                // Repeat taps in quick succession return here, before the loading dialog or a
                // second order request.
                if (isOftenClick()) {
                    return
                }
                showLoading()
                // The radio state picks the channel: WeChat when checked, Alipay otherwise.
                if (rbWeChat.isChecked) {
                    weChatPay()
                } else {
                    aliPay()
                }
            }
            R.id.tvProtocol -> {
                startActivity<ProtocolActivity>("name" to "诚信金服务协议")
            }
        }
    }

    private fun aliPay() {
        val parama = LinkedHashMap<String, String>()
        parama["payMoney"] = prestore.toString()
        payPresenter?.let {
            it.aliPay(
                    this,
                    "https://api.shop.example/api/AliPay/PrepayCreditGoldOrder",
                    parama
            )
        }
    }

    private fun weChatPay() {
        MyApplication.app.integrityPay = true
        val parama = LinkedHashMap<String, String>()
        parama["payMoney"] = prestore.toString()
        payPresenter?.let {
            it.wxPay(
                    this,
                    "https://api.shop.example/api/WxPay/PrepayCreditGoldOrderJson",
                    parama
            )
        }
    }

    override fun wxPaySuccess(json: String?) {
        dismissLoading()
        // A parse failure shows a toast and falls back to a blank bean, which then goes through
        // the same success check below.
        val bean: WeChatPayBean = try {
            JSON.parseObject(json, WeChatPayBean::class.java)
        } catch (e: Exception) {
            ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
            e.printStackTrace()
            WeChatPayBean::class.java.newInstance()
        }
        // Stops on a failed or empty result before orderNumber is assigned, so orderNumber keeps
        // any earlier value.
        if (!bean.isSuccess || bean.result == null) {
            showShort("服务器异常")
            return
        }
        orderNumber = bean.result.orderNumber
        val appId = bean.result.content.appid
        val partnerId = bean.result.content.partnerid
        val prepayId = bean.result.content.prepayid
        val nonceStr = bean.result.content.noncestr
        val timeStamp = bean.result.content.timestamp
        val sign = bean.result.content.sign
        val packageValue = bean.result.content.packageX
        // Every PayReq field is copied unchanged from the server's signed content; nothing is
        // signed on the device.
        val req = PayReq()
        req.appId = appId
        req.partnerId = partnerId
        req.packageValue = packageValue
        req.prepayId = prepayId
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp// 生成签名的时间戳
        req.sign = sign//签名

        // sendReq gives no payment result here; this screen reacts to the WeChat outcome only in
        // getData.
        MyApplication.app.api.sendReq(req)
    }

    override fun aliPaySuccess(json: String?) {
        dismissLoading()
        val bean: AliPayBean = try {
            JSON.parseObject(json, AliPayBean::class.java)
        } catch (e: Exception) {
            ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
            e.printStackTrace()
            AliPayBean::class.java.newInstance()
        }
        // This is read before the isSuccess check, so a failed response still overwrites
        // orderNumber, with null when result is missing.
        orderNumber = bean.result?.orderNumber
        if (!bean.isSuccess) {
            showShort("服务器异常")
            return
        }
        val orderInfo = bean.result.content
        //支付宝支付
        launchOnUI {
            // PayTask.payV2 blocks while the Alipay flow runs, so it runs on the IO dispatcher;
            // await hands the status back to the launched coroutine, which then calls
            // aliPayStatus.
            val result = async(Dispatchers.IO) {
                val alipay = PayTask(this@IntegrityPayActivity)
                val result = alipay.payV2(orderInfo, true)
                val payResult = PayResult(result)
                val resultStatus = payResult.status
                return@async resultStatus
            }.await()
            aliPayStatus(result)
        }
    }

    /**
     * Maps the Alipay resultStatus: 9000 is success, 8000 is pending, 6001 is cancelled, and
     * anything else, null included, is an error. Only success and the error branch report a
     * purchase event; pending and cancel just show a toast and leave the screen open.
     */
    fun aliPayStatus(status: String?) {

        when (status) {
            "9000" -> {
                //"支付成功"
                //"支付宝"
                val map = LinkedHashMap<String, String>()
                map["支付方式"] = "支付宝"
                map["支付地点"] = MyApplication.app.address
                map["cityCode"] = MyApplication.app.cityCode
                // Reports a successful purchase of prestore in CNY, quantity 1, with the payment
                // method, location and city code as extra fields.
                JpushEvenntUtils.onPurchaseEvent(ctx, orderNumber, "开通诚信金", prestore, true, Currency.CNY, "诚信金", 1, map)
                MyApplication.app.credited = true
                showShort("支付成功")
                val bundle = Bundle()
                bundle.putString("orderNumber", orderNumber)
                bundle.putDouble("money", prestore)
                bundle.putString("paytype", if (rbWeChat.isChecked) "微信" else "支付宝")
                openActivity(IntegrityPayOkActivity::class.java, bundle)
                // The caller gets RESULT_OK once the deposit is paid; this screen closes after the
                // success screen starts.
                setResult(Activity.RESULT_OK)
                finish()
            }
            "8000" -> {
                //支付结果确认中
                showShort("支付结果确认中")
            }
            "6001" -> {
                //取消支付
                showShort("取消支付")
            }
            else -> {
                showShort("支付异常")
                val map = LinkedHashMap<String, String>()
                map["支付方式"] = "支付宝"
                map["支付地点"] = MyApplication.app.address
                map["cityCode"] = MyApplication.app.cityCode
                JpushEvenntUtils.onPurchaseEvent(ctx, orderNumber, "开通诚信金", prestore, false, Currency.CNY, "诚信金", 1, map)
                //"支付失败"
            }
        }
    }

    /**
     * A presenter failure clears the loading dialog and shows the message; nothing else is reset,
     * so pay can be tapped again.
     */
    override fun payError(msg: String?) {
        dismissLoading()
        showShort(msg.toString())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_integrity
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getData(bean: EventIntegrityPay?) {
        when (bean?.errCode) {
            0 -> {
                //"支付成功"
                //"微信"
                val map = LinkedHashMap<String, String>()
                map["支付方式"] = "微信"
                map["支付地点"] = MyApplication.app.address
                map["cityCode"] = MyApplication.app.cityCode
                JpushEvenntUtils.onPurchaseEvent(ctx, orderNumber, "开通诚信金", prestore, true, Currency.CNY, "诚信金", 1, map)

                showShort("支付成功")
                MyApplication.app.credited = true
                val bundle = Bundle()
                bundle.putString("orderNumber", orderNumber)
                bundle.putDouble("money", prestore)
                bundle.putString("paytype", if (rbWeChat.isChecked) "微信" else "支付宝")
                openActivity(IntegrityPayOkActivity::class.java, bundle)
                setResult(Activity.RESULT_OK)
                finish()

            }
            -1 -> {
                //"支付失败"
                showShort("支付异常")
                val map = LinkedHashMap<String, String>()
                map["支付方式"] = "微信"
                map["支付地点"] = MyApplication.app.address
                map["cityCode"] = MyApplication.app.cityCode
                JpushEvenntUtils.onPurchaseEvent(ctx, orderNumber, "开通诚信金", prestore, false, Currency.CNY, "诚信金", 1, map)

            }
            -2 -> {
                //"取消支付"
                showShort("取消支付")
            }
        }

    }
}
