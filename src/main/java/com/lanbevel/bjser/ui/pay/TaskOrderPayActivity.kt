/*
 * Runs the payment screen for one task order. It reads the order passed under "result", shows its
 * number, price, tags and countdown, then loads payable cards and usable coupons from the server
 * for that order id. The card list, the coupon picker and the WeChat/Alipay radio group each reset
 * the others' state when used. onClick then picks the route in this order: a chosen coupon, then a
 * card, then WeChat or Alipay. Alipay and WeChat go through the pay presenter, which calls back
 * aliPaySuccess or wxPaySuccess. The Alipay outcome comes back in-process, while the WeChat
 * outcome arrives later as an EventTaskPay on the EventBus.
 */
package com.lanbevel.bjser.ui.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.view.View

import cn.jiguang.analytics.android.api.Currency

import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.pay.CardPacketPayAdapter
import com.lanbevel.bjser.adapter.publish_order.TaskDetailTagAdapter
import com.lanbevel.bjser.alipay.PayResult
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.event.EventTaskPay
import com.lanbevel.bjser.entity.pay.AliPayBean
import com.lanbevel.bjser.entity.pay.WeChatPayBean
import com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean
import com.lanbevel.bjser.entity.taskpublish.TaskOrderCouponBean
import com.lanbevel.bjser.entity.user.CardPacketPayBean
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.parseColor
import com.lanbevel.bjser.ext.launchOnUI
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.mvp.presenter.IPayPresenter
import com.lanbevel.bjser.mvp.presenter.impl.PayPresenterImpl
import com.lanbevel.bjser.mvp.view.IPayView
import com.lanbevel.bjser.ui.coupon.CouponSelectActivity
import com.lanbevel.bjser.utils.DecimalUtils
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.JpushEvenntUtils
import com.lanbevel.bjser.utils.SpannableStringUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.tencent.mm.opensdk.modelpay.PayReq

import kotlinx.android.synthetic.main.activity_pay_order.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class TaskOrderPayActivity : BaseActivity(), IPayView {
    companion object {
        const val REQUEST_CODE_SELECT_COUPON = 1
    }

    /**
     * Built at field initialisation with this activity as the IPayView, so the presenter's
     * callbacks land in wxPaySuccess, aliPaySuccess and payError below.
     */
    private var payPresenter: IPayPresenter? = PayPresenterImpl(this)

    override fun setViews(savedInstanceState: Bundle?) {
        // getData further down is an EventBus subscriber and is the only place the WeChat payment
        // outcome is handled, so this flag is set first.
        needEventBus = true
        tvTitle.text = "支付订单"
        // If the extra is missing, every value below falls back: the order id becomes null, the
        // total becomes 0.0 and the countdown starts from 0.
        val result = intent.getSerializableExtra("result") as TaskDeatilBean.ResultBean?
        taskOrderId = result?.id
        totalMoney = result?.quoteOrderInfo?.totalMoney ?: 0.toDouble()
        // shouldPay starts at the full total and only drops when a card with a positive discount
        // is chosen. It is used for the analytics amount and is not sent in any payment request.
        shouldPay = totalMoney
        val countdownTime = result?.quoteOrderInfo?.expiryMilliseconds
        tvOrderId.text = result?.orderNumber
        val price =
            SpannableStringUtils.getBuilder("¥").setFlag(Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                .setSize(DensityUtil.sp2px(12f)).append(totalMoney.toString()).create()
        tvShouldPay.text(price)
        countdownPayTime.start(countdownTime ?: 0L)
        val adapter = TaskDetailTagAdapter(ctx, result?.tagAndAttributes)
        rcvTagList.layoutManager = linearManager()
        rcvTagList.adapter = adapter

        // Both requests put taskOrderId into their URLs, so they must run after it has been read
        // from the intent above.
        getCardPacketIsCanUse()
        getCouponList()
    }

    /**
     * Order id used in every request URL and passed to TaskPayOkActivity. It stays nullable
     * because the intent extra may be absent.
     */
    private var taskOrderId: Int? = 0
    /**
     * Stays null until the coupon list loads. Until then, taps on tvCoupon do nothing.
     */
    private var couponBean: TaskOrderCouponBean? = null

    private fun getCouponList() {
        showLoading()
        val url = "https://api.taskpay.example/api/CouponPay/GetUserConpons?taskOrderId=" + taskOrderId
        GoRequest.get(this, url, null, object : AsyncCallback {
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

            override fun onSuccess(json: String) {
                dismissLoading()
                // A parse failure shows a toast and substitutes a freshly constructed bean, so the
                // count below works out to 0 instead of crashing.
                this@TaskOrderPayActivity.couponBean = try {
                    JSON.parseObject(
                        json,
                        TaskOrderCouponBean::class.java
                    )
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    TaskOrderCouponBean::class.java.newInstance()
                }
                val size = couponBean?.result?.canUseCoupons?.size ?: 0
                tvAvailableCoupon.visible()
                tvAvailableCoupon.visible()
                tvAvailableCoupon.text("$size" + "张可用")

                // With no usable coupons the whole coupon row is hidden. Otherwise the row shows
                // and starts as "未使用".
                tvCoupon.text = if (size == 0) {
                    llCoupon.gone()
                    "暂无可用"
                } else {
                    llCoupon.visible()
                    "未使用"
                }
            }
        })
    }

    private fun getCardPacketIsCanUse() {
        val url = "https://api.taskpay.example/api/CardPay/GetPayableCard?taskOrderId=" + taskOrderId
        showLoading()
        GoRequest.get(this, url, null, object : AsyncCallback {
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

            override fun onSuccess(json: String) {
                dismissLoading()
                val cardPacketBean = try {
                    JSON.parseObject(
                        json,
                        CardPacketPayBean::class.java
                    )
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    CardPacketPayBean::class.java.newInstance()
                }
                // Kept in a field because the item-click handler and the radio group listener both
                // mutate the checked flags of these same entries.
                cardPacketList = cardPacketBean.result
                cardPacketAdapter = CardPacketPayAdapter(ctx, cardPacketList)
                rcvCardPacket.layoutManager = linearManager()
                rcvCardPacket.adapter = cardPacketAdapter
                // Choosing a card drops any selected coupon and switches the route to card
                // payment.
                cardPacketAdapter?.setOnItemClickListener { _, i ->
                    couponId = 0
                    tvCoupon.text = "未使用"
                    // clearCheck can fire the rgPay listener, which sets the route back to 1,
                    // unchecks every card and restores the full price. That is why the route and
                    // checked flags are set only after this call.
                    rgPay.clearCheck()
                    currentPayType = 2
                    // Marks only the tapped position as checked. For example, tapping index 1 of
                    // three cards leaves the flags false, true, false.
                    cardPacketList?.forEachIndexed { index, resultBean ->
                        resultBean.checked = index == i
                    }
                    cardId = cardPacketList?.get(i)?.cardId ?: 0
                    // Read here so onClick can refuse card payment with "余额不足" without another
                    // request.
                    isPayable = cardPacketList?.get(i)?.isIsPayable ?: false
                    cardPacketAdapter?.notifyDataSetChanged()
                    val discount = cardPacketList?.get(i)?.discount ?: 0.toDouble()
                    // A positive discount multiplies the total. For example, a total of 100.0 with
                    // discount 0.8 passes 80.0 through DecimalUtils.notRound, and the label shows
                    // that price next to a grey struck-through "¥100.0". A discount of 0 or less
                    // leaves the full price.
                    val price =
                        if (discount > 0) {
                            shouldPay = DecimalUtils.notRound(totalMoney * discount)
                            SpannableStringUtils.getBuilder("¥").setFlag(Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                .setSize(DensityUtil.sp2px(11f)).append(shouldPay.toString())
                                .append(" ")
                                .append("¥$totalMoney").setFlag(Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                .setForegroundColor(parseColor("#A1A1A1"))
                                .setSize(DensityUtil.sp2px(11f)).setStrikethrough().create()
                        } else {
                            shouldPay = totalMoney
                            SpannableStringUtils.getBuilder("¥").setFlag(Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                .setSize(DensityUtil.sp2px(11f)).append(totalMoney.toString())
                                .create()
                        }
                    tvShouldPay.text(price)
                }
            }
        })
    }

    /**
     * 0 means no coupon is selected. Any other value makes onClick take the coupon route ahead of
     * every other choice.
     */
    private var couponId = 0
    /**
     * Card sent with cardPacketPay. It is only meaningful after a card item has been tapped.
     */
    private var cardId = 0
    private var cardPacketAdapter: CardPacketPayAdapter? = null
    /**
     * Set from the tapped card's isIsPayable flag. Before any tap it stays false, so card payment
     * is refused.
     */
    private var isPayable = false

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvPay.setOnClickListener(this)
        tvCoupon.setOnClickListener(this)
        // Any change in the radio group, including a clear, switches to WeChat/Alipay mode. It
        // unchecks all cards and restores the full undiscounted price.
        rgPay.setOnCheckedChangeListener { _, _ ->
            currentPayType = 1
            cardPacketList?.forEach {
                it.checked = false
            }
            shouldPay = totalMoney
            cardPacketAdapter?.notifyDataSetChanged()
            val price = SpannableStringUtils.getBuilder("¥").setFlag(Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                .setSize(DensityUtil.sp2px(12f))
                .append(totalMoney.toString()).create()
            tvShouldPay.text(price)
        }
    }

    /**
     * 1 means pay through the WeChat/Alipay radio group and 2 means pay with the selected card.
     * These are the only two values onClick distinguishes.
     */
    private var currentPayType = 1
    private var cardPacketList: List<CardPacketPayBean.ResultBean>? = null
    private var shouldPay = 0.toDouble()
    private var totalMoney = 0.toDouble()
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvPay -> {
                // Returns early when isOftenClick reports true, so repeated taps do not start a
                // second payment.
                if (isOftenClick()) return
                // Precedence: a selected coupon wins regardless of currentPayType, then card mode,
                // then the radio group.
                if (couponId == 0) {
                    if (currentPayType == 1) {
                        showLoading()
                        // Only an explicit WeChat check sends the WeChat request. If no radio
                        // button is checked, for example after clearCheck, the Alipay path is
                        // taken.
                        if (rbWeChat.isChecked) {
                            weChatPay()
                        } else {
                            aliPay()
                        }
                    } else {
                        if (isPayable) {
                            showLoading()
                            cardPacketPay()
                        } else {
                            showShort("余额不足")
                        }
                    }
                } else {
                    showLoading()
                    couponPay()
                }
            }
            R.id.tvCoupon -> {
                // Opens the picker only after the coupon list has loaded. It passes the loaded
                // bean, and the choice comes back in onActivityResult.
                couponBean?.let {
                    startActivityForResult<CouponSelectActivity>(
                        REQUEST_CODE_SELECT_COUPON,
                        "bean" to couponBean
                    )
                }
            }
            R.id.ivBack -> finish()
        }
    }

    /**
     * Coupon payment is settled on the server from the order and coupon ids alone. A success
     * response goes straight to the result screen without any third-party SDK.
     */
    private fun couponPay() {
        val url =
            "https://api.taskpay.example/api/CouponPay/CouponPayTaskOrder?taskOrderId=$taskOrderId&couponId=$couponId"
        GoRequest.post(this, url, null, object : AsyncCallback {
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

            override fun onSuccess(json: String) {
                dismissLoading()
                showShort("支付成功")
                // TaskPayOkActivity receives the order id under "id", and this screen is closed so
                // it cannot be paid again from the back stack.
                startActivity<TaskPayOkActivity>("id" to taskOrderId)
                finish()
            }
        })
    }

    /**
     * Same flow as couponPay, but charges the selected card identified by cardId.
     */
    private fun cardPacketPay() {
        val url = "https://api.taskpay.example/api/CardPay/CardPayTaskOrder?taskOrderId=$taskOrderId&cardId=$cardId"
        GoRequest.post(this, url, null, object : AsyncCallback {
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

            override fun onSuccess(json: String) {
                dismissLoading()
                showShort("支付成功")
                startActivity<TaskPayOkActivity>("id" to taskOrderId)
                finish()
            }
        })
    }

    /**
     * Asks the presenter for Alipay prepay data. The reply arrives in aliPaySuccess, or in
     * payError on failure.
     */
    private fun aliPay() {
        val url = "https://api.taskpay.example/api/AliPay/PrepayTaskOrder"
        val params = mutableMapOf(
            "taskOrderId" to taskOrderId.toString()
        )
        payPresenter?.aliPay(this, url, params)
    }

    private fun weChatPay() {
        // Raises the application-wide taskPay flag before the WeChat request is made.
        MyApplication.app.taskPay = true
        val url = "https://api.taskpay.example/api/WxPay/PrepayTaskOrderJson"
        val params = mutableMapOf(
            "taskOrderId" to taskOrderId.toString()
        )
        payPresenter?.wxPay(this, url, params)
    }

    /**
     * Turns the server's prepay data into a WeChat PayReq and hands it to the shared WeChat API.
     * The payment outcome is not known here and arrives later through getData.
     */
    override fun wxPaySuccess(json: String?) {
        dismissLoading()
        val payBean = try {
            JSON.parseObject(json, WeChatPayBean::class.java)
        } catch (e: Exception) {
            ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
            e.printStackTrace()
            WeChatPayBean::class.java.newInstance()
        }
        // Missing content, including after a parse failure replaced the bean, shows "服务器异常" and
        // stops before any request is sent to WeChat.
        val res = payBean.result?.content ?: run { showShort("服务器异常"); return }
        val appid = res.appid
        val partnerid = res.partnerid
        val prepayid = res.prepayid
        val noncestr = res.noncestr
        val timestamp = res.timestamp
        val sign = res.sign
        val packageX = res.packageX
        val req = PayReq()
        req.appId = appid
        req.partnerId = partnerid
        req.packageValue = packageX
        req.prepayId = prepayid
        req.nonceStr = noncestr
        req.timeStamp = timestamp
        req.sign = sign
        MyApplication.app.api.sendReq(req)
    }

    override fun aliPaySuccess(json: String?) {
        dismissLoading()
        //jsonResult  只需要拿Result中的content节点，进行支付即可
        val payBean = try {
            JSON.parseObject(json, AliPayBean::class.java)
        } catch (e: Exception) {
            ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
            e.printStackTrace()
            AliPayBean::class.java.newInstance()
        }
        // Only a bean flagged successful is handed to the SDK. A failed flag or a parse failure
        // shows "服务器异常".
        if (payBean.isSuccess) {
            val payResultInfo = payBean.result.content
            launchOnUI {
                //异步拿支付返回
                val resultStatus = async(Dispatchers.IO) {
                    // PayTask.payV2 blocks until the Alipay flow finishes, so it runs on the IO
                    // dispatcher. The true argument lets the SDK show its own loading indicator,
                    // and only the status string is kept.
                    PayResult(PayTask(mActivity).payV2(payResultInfo, true)).status
                }.await() // <-- Getting the result without blocking the UI thread!
                aliPayStatus(resultStatus)
            }
        } else {
            showShort("服务器异常")
        }
    }

    /**
     * Maps Alipay result codes: "9000" success, "6001" user cancel, "8000" still being confirmed,
     * and anything else a failure. Only success and failure are reported through onPurchaseEvent.
     */
    private fun aliPayStatus(resultStatus: String?) {
        when (resultStatus) {
            "9000" -> {
                val map = mapOf(
                    "支付方式" to "支付宝",
                    "支付地点" to MyApplication.app.address,
                    "cityCode" to MyApplication.app.cityCode
                )
                // Logs a successful purchase of shouldPay in CNY, tagged with the order number and
                // the app's current address and city code.
                JpushEvenntUtils.onPurchaseEvent(
                    ctx,
                    tvOrderId.text(),
                    "支付任务订单",
                    shouldPay,
                    true,
                    Currency.CNY,
                    "任务订单",
                    1,
                    map
                )
                showShort("支付成功")
                openActivity(TaskPayOkActivity::class.java, Bundle().apply {
                    // The !! throws if the order id never arrived in the intent.
                    putInt("id", taskOrderId!!)
                })
                finish()
            }
            "6001" -> {
                showShort("取消支付")
            }
            "8000" -> {
                showShort("支付结果确认中")
            }
            else -> {
                showShort("支付异常")
                // Failures are reported with the same amount and tags as a success, but with the
                // success flag set to false.
                val payMoney = shouldPay
                val map = mapOf(
                    "支付方式" to "支付宝",
                    "支付地点" to MyApplication.app.address,
                    "cityCode" to MyApplication.app.cityCode
                )
                JpushEvenntUtils.onPurchaseEvent(
                    ctx,
                    tvOrderId.text(),
                    "支付任务订单",
                    payMoney,
                    false,
                    Currency.CNY,
                    "任务订单",
                    1,
                    map
                )
            }
        }
    }

    /**
     * Called by the presenter when a prepay request fails. It clears the loading state started in
     * onClick and shows the message, which may show "null" when the message is null.
     */
    override fun payError(msg: String?) {
        dismissLoading()
        showShort(msg.toString())
    }

    /**
     * Runs on the main thread for each EventTaskPay posted. errCode 0 is success, -1 failure and
     * -2 user cancel; other codes and a null event are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getData(bean: EventTaskPay?) {
        when (bean?.errCode) {
            0 -> {
                val map = mapOf(
                    "支付方式" to "微信",
                    "支付地点" to MyApplication.app.address,
                    "cityCode" to MyApplication.app.cityCode
                )
                // Same success reporting as the Alipay "9000" branch, but tagged with WeChat as
                // the payment method.
                JpushEvenntUtils.onPurchaseEvent(
                    ctx,
                    tvOrderId.text(),
                    "支付任务订单",
                    shouldPay,
                    true,
                    Currency.CNY,
                    "任务订单",
                    1,
                    map
                )
                showShort("支付成功")
                openActivity(TaskPayOkActivity::class.java, Bundle().apply {
                    putInt("id", taskOrderId!!)
                })
                finish()
            }
            -1 -> {
                showShort("支付异常")
                val payMoney = shouldPay
                val map = mapOf(
                    "支付方式" to "微信",
                    "支付地点" to MyApplication.app.address,
                    "cityCode" to MyApplication.app.cityCode
                )
                JpushEvenntUtils.onPurchaseEvent(
                    ctx,
                    tvOrderId.text(),
                    "支付任务订单",
                    payMoney,
                    false,
                    Currency.CNY,
                    "任务订单",
                    1,
                    map
                )
            }
            -2 -> {
                showShort("取消支付")
            }
            else -> {
            }
        }

    }

    /**
     * Applies the coupon chosen in CouponSelectActivity. A cancelled pick leaves every selection
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SELECT_COUPON && resultCode == Activity.RESULT_OK) {
            // A missing extra resolves to 0, which onClick treats as no coupon.
            couponId = data?.getIntExtra("couponId", 0) ?: 0
            val couponName = data?.getStringExtra("kindName")
            tvCoupon.text(couponName)
            // clearCheck can fire the rgPay listener, which restores the full price label. The
            // label is therefore rewritten afterwards to show "¥0 " beside the struck-through
            // total.
            rgPay.clearCheck()
            val price = SpannableStringUtils.getBuilder("¥").setFlag(Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                .setSize(DensityUtil.sp2px(11f)).append("0 ")
                .append("¥$totalMoney").setFlag(Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                .setForegroundColor(parseColor("#A1A1A1"))
                .setSize(DensityUtil.sp2px(11f)).setStrikethrough().create()
            tvShouldPay.text(price)
        }
    }

    /**
     * Layout whose views back the synthetic properties used throughout, such as tvPay, rgPay and
     * rcvCardPacket.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_pay_order
    }

}
