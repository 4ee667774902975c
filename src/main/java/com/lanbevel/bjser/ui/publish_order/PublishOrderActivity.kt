/*
 * Shows a paged, pull-to-refresh list of the user's published task orders (titled "我的发布", "My
 * publications"). From each row the user can cancel the task, reorder it, open its detail or tip
 * the worker. getTaskList fetches 20 orders per page: page 1 replaces the list and later pages
 * append, sharing the page counter with the refresh listener. Tipping runs through
 * showRewardDialog, which stores the amount in money and the row in rewardPosition, then starts an
 * Alipay or WeChat prepay through the presenter. The payment result, from Alipay or a WeChat
 * EventRewardPay, flags that row as rewarded and logs a purchase event; a cancel reloads page 1
 * through refreshLayout.autoRefresh.
 */
package com.lanbevel.bjser.ui.publish_order

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.content.Intent
import cn.jiguang.analytics.android.api.Currency
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.publish_order.MePublishAdapter
import com.lanbevel.bjser.adapter.publish_order.RewardAdapter
import com.lanbevel.bjser.alipay.PayResult
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.BaseDataBean
import com.lanbevel.bjser.entity.event.EventRewardPay
import com.lanbevel.bjser.entity.pay.AliPayBean
import com.lanbevel.bjser.entity.pay.WeChatPayBean
import com.lanbevel.bjser.entity.taskcenter.TaskCenterBean
import com.lanbevel.bjser.entity.taskpublish.RewardBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.loadCircle
import com.lanbevel.bjser.ext.moveFocus
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.mvp.presenter.IPayPresenter
import com.lanbevel.bjser.mvp.presenter.impl.PayPresenterImpl
import com.lanbevel.bjser.mvp.view.IPayView
import com.lanbevel.bjser.ui.taskcenter.AgainOrderActivity
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.JpushEvenntUtils
import com.lanbevel.bjser.utils.SoftKeyboardUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.taskpublish.RewardDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.tencent.mm.opensdk.modelpay.PayReq
import kotlinx.android.synthetic.main.activity_task_center.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity

/**
 * Implements IPayView so that PayPresenterImpl, which is built with this activity, can hand prepay
 * responses to wxPaySuccess, aliPaySuccess and payError.
 */
class PublishOrderActivity : BaseActivity(),IPayView{

    override fun getLayoutId(): Int {
       return R.layout.activity_task_center
    }
    companion object {
        /**
         * Request code for opening TaskDetailActivity; a RESULT_OK reply to it makes
         * onActivityResult reload the list.
         */
        private const val REQUEST_CODE_CANCEL_TASK = 1
    }

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "我的发布"
        needEventBus = true
        setRefresh()
        showLoading()
        getTaskList()
    }

    /**
     * Assigned only when page 1 loads; row clicks and payment results read it by adapter position.
     */
    var taskList : List<TaskCenterBean.ResultBean>?=null
    var adapter : MePublishAdapter?=null
    /**
     * Set only when a prepay response succeeds, and read later by the purchase events once the
     * payment outcome arrives.
     */
    var orderNumber :String?=null
    var rewardPosition = 0
    private var payPresenter: IPayPresenter? = PayPresenterImpl(this)
    /**
     * The page parameter shadows the field. A response with isSuccess false changes nothing except
     * dismissing the loading indicator.
     */
    private fun getTaskList(page:Int=1) {
        val map = LinkedHashMap<String,String>()
        map.put("pageSize", "20")
        map.put("pageIndex", page.toString())
        GoRequest.get(this, "https://api.taskhub.example/api/services/app/TaskOrder/GetMyPublishList", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
               dismissLoading()
                val  data  = json.json2bean<TaskCenterBean>()
                if (data.isSuccess){
                    // Page 1 replaces taskList, creating the adapter on the first load and
                    // refreshing it afterwards; an empty first page hides the list and shows the
                    // "you haven't published a task" view.
                    if (page == 1){
                        taskList =data.result
                        // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 0
                        // and a null result counts as empty.
                        if (taskList?.size?:0>0){
                            rcvList.visible()
                            llNoData.gone()
                            if (adapter == null){
                                setAdapter()
                            }else{
                                adapter?.refreshData(taskList)
                            }
                        } else{
                            rcvList.gone()
                            tvNoData.text = "您还没有发布任务哦！"
                            llNoData.visible()
                        }
                    }else{
                        val result = data.result
                        // Later pages are only added to the adapter, not to taskList; an empty
                        // page shows a "no more" toast.
                        if (result.size==0){
                            showShort("没有更多了")
                        }else{
                            adapter?.addData(result)
                        }
                    }
                }

            }

            override fun onError(response: Array<String>, e: Int) {
                dismissLoading()
                // this@ is needed because the parameter shadows the field. A failed load-more
                // steps the shared counter back: if page 3 fails, the counter drops to 2 and the
                // next load-more asks for 3 again.
                if (page > 1) this@PublishOrderActivity.page = page - 1
            }
        })
    }

    private fun setAdapter() {
        adapter = MePublishAdapter(ctx, taskList)
        rcvList.layoutManager = linearManager()
        rcvList.adapter = adapter
        // Clicks are dispatched by view id to cancel, reorder or tip. Any other click opens the
        // detail screen for a result, so a cancel made there can refresh this list.
        adapter!!.setOnItemClickListener { view, position ->
           val bean =  taskList?.get(position)
            when(view?.id){
                R.id.tvCancel -> cancelTask(bean?.taskOrderId) //撤销任务
                R.id.tvAgainOrder -> startActivity<AgainOrderActivity>("taskOrderId" to bean?.taskOrderId ,
                        "skillId" to bean?.abilityId,
                        "skillName" to bean?.abilityName , "receiveUserId" to bean?.receiveUserId) //我要提问
                R.id.tvPlayTour -> {
                    //打赏
                    rewardPosition = position
                    // The row is remembered because the payment outcome arrives later, in
                    // aliPaySuccess or the EventRewardPay subscriber, which flag this position as
                    // rewarded.
                    showRewardDialog(bean?.taskOrderId,bean?.receiveAvatarUrl)
                }
                else -> {
                    val bundle = Bundle()
                    // A missing id is sent as 0.
                    bundle.putInt("taskOrderId",bean?.taskOrderId ?: 0)
                    openActivityForResult(TaskDetailActivity::class.java, bundle, REQUEST_CODE_CANCEL_TASK)
                }
            }
        }
    }
    /**
     * The tip in yuan, shared by the dialog, the prepay request bodies and the analytics events.
     */
    var money = 5.0
    /**
     * 1 means a preset amount is selected and 2 means the typed custom amount; only type 2 makes
     * tvReward parse etMoney.
     */
    private var type : Int = 1
    private fun showRewardDialog(taskOrderId: Int?,receiveAvatarUrl:String?) {
        val dialog = RewardDialog(ctx)
        val window = dialog.window
        val attrs = window.attributes
        val widthScreen: Int = DensityUtil.getScreenWidth()
        // The dialog width is 80% of the screen; for example, a 1080 px screen gives 864.
        attrs.width = (widthScreen * 0.8).toInt()
        dialog.ivAvatar.loadCircle(receiveAvatarUrl, R.mipmap.ic_task_default_avatr)
        // The last entry is the custom-input slot: the click and focus handlers below treat
        // position size-1 specially.
        val rewardList = arrayListOf<RewardBean>()
        rewardList.add(RewardBean(true,1,5))
        rewardList.add(RewardBean(false,1,10))
        rewardList.add(RewardBean(false,1,15))
        rewardList.add(RewardBean(false,1,20))
        rewardList.add(RewardBean(false,1,50))
        rewardList.add(RewardBean(false,2,0))
        var rewardAdapter = RewardAdapter(ctx,rewardList)
        dialog.rcvMoney.adapter = rewardAdapter
        // Reset on every opening so that an earlier dialog's amount never carries over; etMoney
        // shows it as "5.0".
        money = 5.0
        dialog.etMoney.setText(money.toString())
        dialog.rbWeChat.setOnClickListener {
            dialog.rbWeChat.isChecked = true
            dialog.rbAliPay.isChecked = false
        }
        dialog.rbAliPay.setOnClickListener {
            dialog.rbAliPay.isChecked = true
            dialog.rbWeChat.isChecked = false
        }
        // Picking an entry copies its money and type. The custom slot clears etMoney, sets the
        // hint to 1-200 and opens the keyboard; a preset writes its amount into etMoney. If
        // etMoney had focus, clearFocus runs the focus listener with false, so type becomes 1.
        // Exactly one entry ends up checked.
        dialog.rcvMoney.setOnItemClickListener { adapter, view, position, childPosition ->
            money = rewardList[position].money
            type =  rewardList[position].type
            if (position ==rewardList.size-1){
               dialog.etMoney.moveFocus()
                dialog.etMoney.setText("")
                dialog.etMoney.hint = "1-200"
                SoftKeyboardUtils.showKeyboard(dialog.etMoney)
            }else{
                dialog.etMoney.setText(money.toString())
                SoftKeyboardUtils.hideKeyboard(dialog.etMoney)
                dialog.etMoney.clearFocus()
            }
            rewardList.forEachIndexed { index, rewardBean ->
                rewardBean.checked = index ==position
            }
            rewardAdapter.notifyDataSetChanged()
        }
        // Focusing the field switches to custom mode and checks the last entry, so typing always
        // pairs with the custom slot; losing focus sets type back to 1.
        dialog.etMoney.setOnFocusChangeListener { view, b ->
           if (b){
               type = 2
               rewardList.forEachIndexed { index, rewardBean ->
                   rewardBean.checked = index ==rewardList.size-1
               }
               rewardAdapter.notifyDataSetChanged()
           } else{
               type = 1
           }
        }
        dialog.ivClose.setOnClickListener {
            dialog.dismiss()
        }
        dialog.tvReward.setOnClickListener {
            // A custom amount is checked before it replaces money. Empty input gets an "enter an
            // amount" toast. A leading or trailing dot, such as ".5" or "5.", is rejected, and so
            // is a value below 1, such as "0.5". Presets skip these checks.
            if (type == 2){
                val m=  dialog.etMoney.text()
                if (m.isEmpty()){
                    showShort("请输入打赏金额")
                    return@setOnClickListener
                }
                if (m.startsWith(".")|| m.endsWith(".")){
                    showShort("请输入正确的金额")
                    return@setOnClickListener
                }
                money = m.toDouble()
                if (money < 1){
                    showShort("请输入正确的金额")
                    return@setOnClickListener
                }
            }
            // The cap applies in both modes: "250" fails here with "cannot exceed 200 yuan", while
            // "200" passes.
            if (money>200){
                showShort("打赏金额不能超过200元")
                return@setOnClickListener
            }
            dialog.dismiss()
            showLoading(msg = "支付中...")
            // WeChat is used only when its radio button is checked; any other state, including
            // neither being checked, goes to Alipay. A null task id is sent as 0.
            if (dialog.rbWeChat.isChecked){
                weChatPay(taskOrderId?:0)
            }else{
                aliPay(taskOrderId?:0)
            }
        }
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * On success, autoRefresh runs onRefresh, which reloads page 1. A rejected request shows the
     * server's error message, and a transport error is ignored.
     */
    private fun cancelTask(taskOrderId: Int?) {
        val map = LinkedHashMap<String,String>()
        map.put("taskOrderId",taskOrderId.toString())
        GoRequest.postJson(this, "https://api.taskhub.example/api/services/app/TaskOrder/CancelTaskOrder", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                val data = json.json2bean<BaseDataBean>()
                if (data.isSuccess){
                    refreshLayout.autoRefresh()
                }else{
                    val errorBean = data.error
                    showShort(errorBean.message)
                }
            }

            override fun onError(response: Array<String>, e: Int) {}
        })
    }
    private var page = 1
    /**
     * Both callbacks end the refresh or load-more animation at once instead of waiting for the
     * response; page is also rolled back by getTaskList's onError.
     */
    private fun setRefresh() {
        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener{
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                refreshlayout?.finishRefresh()
                 page = 1
                getTaskList()
            }

            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                refreshlayout?.finishLoadmore()
                page+=1
                getTaskList(page)
            }

        })
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivBack -> finish()
        }
    }

    /**
     * The body carries the order id and money as text; for example, 12.5 is sent as "12.5" and a
     * preset 5.0 as "5.0".
     */
    private fun aliPay( taskOrderId: Int) {
        val map = LinkedHashMap<String,String>()
        map["taskOrderId"] = taskOrderId.toString()
        map["payMoney"] = money.toString()
        payPresenter?.aliPay(this,"https://api.taskhub.example/api/AliPay/PrepayTaskRewardOrder",map)
    }

    private fun weChatPay( taskOrderId: Int) {

        MyApplication.app.rewardPay = true
        val map = LinkedHashMap<String,String>()
        map["taskOrderId"] = taskOrderId.toString()
        map["payMoney"] = money.toString()
        payPresenter?.wxPay(this,"https://api.taskhub.example/api/WxPay/PrepayTaskRewardOrderJson",map)
    }
    /**
     * Builds a PayReq from the prepay response and passes it to the app-wide api. sendReq only
     * starts the payment; the outcome arrives later as EventRewardPay in the subscriber below. A
     * failed response shows "server error" and sends nothing.
     */
    override fun wxPaySuccess(data: String?) {
        dismissLoading()
        val json = data.json2bean<WeChatPayBean>()
        if (!json.isSuccess){
            showShort("服务器异常")
            return
        }
        orderNumber = json.result.orderNumber
        val payInfo = json.result.content
        val appId = payInfo.appid
        val prepayId = payInfo.prepayid
        val partnerId = payInfo.partnerid
        val nonceStr = payInfo.noncestr
        val timeStamp = payInfo.timestamp
        val sign = payInfo.sign
        val packageValue = payInfo.packageX
        val req = PayReq()
        req.appId = appId
        req.partnerId = partnerId
        req.packageValue = packageValue
        req.prepayId = prepayId
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp
        req.sign = sign
        //发送请求
        MyApplication.app.api.sendReq(req)
    }


   override fun aliPaySuccess(data: String?) {
        dismissLoading()
        val json = data.json2bean<AliPayBean>()
       // Read after the isSuccess check, so a failed response leaves orderNumber as it was.
        if (!json.isSuccess){
            showShort("服务器异常")
            return
        }
       orderNumber =json.result.orderNumber
        val orderInfo = json.result.content

        // payV2 blocks until the Alipay flow ends, so it runs on a background thread through
        // doAsync; the result is handled back on the UI thread, where toasts and adapter updates
        // are made.
        doAsync {
            val alipay = PayTask(this@PublishOrderActivity)
            val result = alipay.payV2(orderInfo, true)
            runOnUiThread {
                val resultInfo = result
                // The code treats 6001 as cancelled, 8000 as still being confirmed and 9000 as
                // success. 6001 and 8000 only show a toast and log no event; any other status is
                // logged as a failed payment.
                val payResult = PayResult(resultInfo)
                //其他状态值则为支付失败
                when (payResult.status) {
                    "6001" -> {
                        showShort("取消支付")
                    }
                    "8000" -> {
                        showShort("支付结果确认中")
                    }
                    "9000" -> {
                        // Logs a CNY purchase event with orderNumber and money, then flags the
                        // tipped row so that only that item is redrawn.
                        val extraMap = mutableMapOf<String,String>()
                        extraMap["支付方式"] = "支付宝"
                        extraMap["支付地点"] = MyApplication.app.address
                        extraMap["cityCode"] = MyApplication.app.cityCode
                        JpushEvenntUtils.onPurchaseEvent(ctx,orderNumber,"任务打赏", money,true,Currency.CNY,"打赏",1,extraMap)
                        showLong("打赏成功")
                        taskList?.get(rewardPosition)?.reward = true
                        adapter?.singleRefreshData(rewardPosition)

                        return@runOnUiThread

                    }
                    else -> {
                        // Logs the same event as the success branch, with its success flag set to
                        // false.
                        showShort("支付异常")
                        val extraMap = mutableMapOf<String,String>()
                        extraMap["支付方式"] = "支付宝"
                        extraMap["支付地点"] = MyApplication.app.address
                        extraMap["cityCode"] = MyApplication.app.cityCode
                        JpushEvenntUtils.onPurchaseEvent(ctx,orderNumber,"任务打赏", money,false,Currency.CNY,"打赏",1,extraMap)
                    }
                }

            }
        }
    }

    override fun payError(msg: String?) {
        dismissLoading()
    }

    /**
     * Runs on the main thread. errCode 0 mirrors the Alipay success branch, -2 shows a cancel
     * toast and -1 logs a failed event; any other code, or a null event, does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun weChatPay(bean: EventRewardPay?) {

        when(bean?.errCode){
            0 ->{
                val extraMap = mutableMapOf<String,String>()
                extraMap["支付方式"] = "微信"
                extraMap["支付地点"] = MyApplication.app.address
                extraMap["cityCode"] = MyApplication.app.cityCode
                JpushEvenntUtils.onPurchaseEvent(ctx,orderNumber,"任务打赏", money,true,Currency.CNY,"打赏",1,extraMap)
                showLong("打赏成功")
                taskList?.get(rewardPosition)?.reward = true
                adapter?.singleRefreshData(rewardPosition)
            }
            -2 -> showShort("取消支付")
            -1 -> {
                showShort("支付异常")
                val extraMap = mutableMapOf<String,String>()
                extraMap["支付方式"] = "微信"
                extraMap["支付地点"] = MyApplication.app.address
                extraMap["cityCode"] = MyApplication.app.cityCode
                JpushEvenntUtils.onPurchaseEvent(ctx,orderNumber,"任务打赏", money,false,Currency.CNY,"打赏",1,extraMap)
            }
        }

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK from the detail screen opened with REQUEST_CODE_CANCEL_TASK reloads page 1
        // through onRefresh.
        if (requestCode == REQUEST_CODE_CANCEL_TASK && resultCode == Activity.RESULT_OK){
            refreshLayout.autoRefresh()
        }
    }

}

// Parses the JSON into T; on failure shows a toast and falls back to an empty instance.
private inline fun <reified T : Any> String?.json2bean(): T {
    return try {
        JSON.parseObject(this, T::class.java)
    } catch (e: Exception) {
        ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
        e.printStackTrace()
        // newInstance needs a public no-argument constructor on T; the returned bean keeps its
        // default field values, so callers checking isSuccess see that default.
        T::class.java.newInstance()
    }
}
