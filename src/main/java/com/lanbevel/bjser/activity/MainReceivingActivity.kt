/*
 * Creation runs four steps: the version check, the notification prompt, a single location request
 * after the permission block, and the activity-info fetch. Once isFirst is cleared, each onResume
 * refreshes the user and the nearby tasks with whatever cityCode, latitude and longitude hold, so
 * both queries follow the last stored position. getUserInfo copies the profile into MyApplication,
 * persists it, and may open the red-envelope dialog, whose state lives in redEnvelopeDialog. The
 * drawer routes to the receiving screens, and tvSwitch swaps the saved role and hands over to the
 * publishing home.
 */
package com.lanbevel.bjser.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.receiving_order.TaskListAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.taskplaza.TaskListBean
import com.lanbevel.bjser.entity.user.AccountBean
import com.lanbevel.bjser.entity.user.UserInfoBean
import com.lanbevel.bjser.ext.getCurrentVersion
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.loadCircle
import com.lanbevel.bjser.ext.notifyBarEnabled
import com.lanbevel.bjser.ext.requestPermission
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.ui.receiving_order.MySkillActivity
import com.lanbevel.bjser.ui.receiving_order.ReceivingOrderActivity
import com.lanbevel.bjser.ui.receiving_order.RushOrderActivity
import com.lanbevel.bjser.ui.receiving_order.TaskOrderStatisticsActivity
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity
import com.lanbevel.bjser.ui.user.AwardActivity
import com.lanbevel.bjser.ui.user.BillRecordActivity
import com.lanbevel.bjser.ui.user.CurrencyActivity
import com.lanbevel.bjser.ui.user.EditUserInfoActivity
import com.lanbevel.bjser.ui.user.TotalBillRecordActivity
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.SureOrCancelDialog
import com.lanbevel.bjser.widget.red_envelope.RedPacketViewHolder
import com.lanbevel.bjser.widget.taskpublish.WxRedEnvelopDialog
import kotlinx.android.synthetic.main.activity_main_receiving.*
import org.jetbrains.anko.startActivity

/**
 * The receiving role's home: the open tasks near the located city, and a drawer with the
 * receiving side's screens. SetLocationCallback fills the location fields and loads the list.
 */
class MainReceivingActivity : BaseActivity() {
    /**
     * Stays null until showRedEnvelopeDialog first runs; being non-null is what stops a second
     * dialog.
     */
    var redEnvelopeDialog: WxRedEnvelopDialog? = null
    var cityCode: String? = null
    /**
     * Kept as strings because they go straight into the query maps; "0.0" is what gets sent if a
     * load runs before a fix arrives.
     */
    var latitude = "0.0"
    var longitude = "0.0"
    // True until the first location fix; after it every resume reloads the user and the list.
    var isFirst = true
    /**
     * The rows behind the current adapter; item clicks index into it, so it is replaced together
     * with the adapter.
     */
    private var taskList: MutableList<TaskListBean.ResultBean>? = null

    override fun getLayoutId() = R.layout.activity_main_receiving

    override fun setViews(savedInstanceState: Bundle?) {
        rcvList.layoutManager = linearManager()
        checkUpdate()
        isOpenNotify()
        // The location fix is requested only inside the permission block, so the first position,
        // and the loads that use it, wait on that block running.
        requestPermission(arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            MyApplication.app.startLocation(SetLocationCallback(this))
        }
        GoRequest.get(this, "https://api.example/api/services/app/Activity/GetActivityInfo", null, GetActivityInfoCallback(this))
    }

    override fun onResume() {
        super.onResume()
        if (!isFirst) {
            getUserInfo()
            getTaskList()
        }
    }

    override fun setListeners() {
        llLeft.setOnTouchListener(ConsumeTouchListener)
        drawerLayout.addDrawerListener(SetListenersDrawerListener())
        // All ten views share this activity as click listener and onClick tells them apart by id,
        // so a view added here needs a matching branch there.
        for (v in listOf(ivPerson, ivAvatar, tvMySkill, tvReceivingOrder, tvStatistics, tvCurrency, tvBill,
                tvIncome, tvAward, tvSwitch)) {
            v.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivPerson -> drawerLayout.openDrawer(Gravity.START)
            R.id.ivAvatar -> startActivity<EditUserInfoActivity>()
            R.id.tvMySkill -> startActivity<MySkillActivity>()
            R.id.tvReceivingOrder -> startActivity<ReceivingOrderActivity>()
            R.id.tvStatistics -> startActivity<TaskOrderStatisticsActivity>()
            // Opens the currency screen only when isOftenClick() returns false, since openCurrency
            // first makes a network call.
            R.id.tvCurrency -> if (!isOftenClick()) openCurrency()
            R.id.tvBill -> startActivity<TotalBillRecordActivity>()
            // BillRecordActivity gets the title text and type 1 for the income list.
            R.id.tvIncome -> startActivity<BillRecordActivity>("title" to "收入账单", "type" to 1)
            R.id.tvAward -> startActivity<AwardActivity>()
            R.id.tvSwitch -> SureOrCancelDialog(ctx).apply {
                setContent("切换到发单工作？")
                setSure("切换")
                tvCancel.setOnClickListener(CancelDialogListener(this))
                // Confirming writes the publish role and saves it, so the next launch opens that
                // home, then starts MainPublishActivity and finishes this screen so it is not left
                // behind it.
                tvSure.setOnClickListener {
                    dismiss()
                    MyApplication.app.role = "ROLE_PUBLISH_ORDER"
                    MyApplication.app.saveUserData()
                    startActivity<MainPublishActivity>()
                    finish()
                }
                show()
            }
        }
    }

    override fun onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does the activity's normal
        // back handling run.
        if (drawerLayout.isDrawerOpen(Gravity.START)) drawerLayout.closeDrawer(Gravity.START) else super.onBackPressed()
    }

    /**
     * 查询是否有新版
     */
    private fun checkUpdate() {
        // The linked map keeps the two keys in insertion order; platform is sent as the string
        // "1".
        val map = linkedMapOf("currentVersion" to getCurrentVersion(), "platform" to "1")
        GoRequest.postJson(this, "https://api.example/api/services/app/version/CheckVersion", map, CheckUpdateCallback(this))
    }

    /**
     * Grab offers arrive as notifications, so a user with them switched off is offered the settings.
     */
    private fun isOpenNotify() {
        // Returns before building the dialog, so users with notifications enabled never see it.
        if (notifyBarEnabled()) return
        SureOrCancelDialog(ctx).apply {
            setContent("为了您能及时收到任务订单相关信息，请及时打开通知选项，设置允许推送")
            setSure("去设置")
            tvSure.setOnClickListener {
                // Opens the system app-details page for this app, built from its packageName, then
                // cancels the dialog.
                startActivity(Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:$packageName")))
                cancel()
            }
            tvCancel.setOnClickListener(NotifyCancelListener(this))
            show()
        }
    }

    /**
     * 附近可接的任务
     */
    fun getTaskList() {
        // A missing cityCode is sent as an empty areaCode; only page 1 with 50 rows is asked for,
        // so tasks past the fiftieth are not listed.
        val params = mutableMapOf(
            "areaCode" to (cityCode ?: ""),
            "latitude" to latitude,
            "longitude" to longitude,
            "pageIndex" to "1",
            "pageSize" to "50")
        // Request failures go to an empty error callback, so a failed load leaves the list as it
        // was.
        GoRequest.get(this, "https://api.example/api/services/app/TaskOrder/GetTaskOrderList", params, { json ->
            val bean = try {
                // A parse failure shows a toast and falls back to a bean built with no data; only
                // a successful bean changes the list.
                JSON.parseObject(json, TaskListBean::class.java)
            } catch (e: Exception) {
                showShort("数据解析异常")
                TaskListBean()
            }
            if (bean.isSuccess) {
                // A null result becomes an empty list, which shows tvNoData below.
                taskList = bean.result?.toMutableList() ?: ArrayList()
                // A new adapter is built on each load rather than updating the old one.
                val adapter = TaskListAdapter(taskList, ctx)
                adapter.setOnItemClickListener { _, position ->
                    // An open task (the row's "抢单" label) is grabbed; the others show their detail.
                    val task = taskList!![position]
                    // taskState 1 opens RushOrderActivity with isPush false; any other state opens
                    // TaskDetailActivity.
                    if (task.taskState == 1) startActivity<RushOrderActivity>("taskOrderId" to task.taskOrderId, "isPush" to false)
                    else startActivity<TaskDetailActivity>("taskOrderId" to task.taskOrderId)
                }
                rcvList.adapter = adapter
                if (taskList.isNullOrEmpty()) tvNoData.visible() else tvNoData.gone()
            }
        }, { _, _ -> })
    }

    /**
     * 用户信息
     */
    fun getUserInfo() {
        // The same position fields as the task query, plus the app version.
        val params = mutableMapOf(
            "longitude" to longitude,
            "latitude" to latitude,
            "version" to getCurrentVersion(),
            "areaCode" to (cityCode ?: ""))
        GoRequest.get(this, "https://api.example/api/services/app/User/GetUserInfo", params, { json ->
            val bean = try {
                JSON.parseObject(json, UserInfoBean::class.java)
            } catch (e: Exception) {
                showShort("数据解析异常")
                UserInfoBean()
            }
            val result = bean.result
            if (bean.isSuccess && result != null) {
                // Masks the middle four digits: 13812345678 becomes 138****5678 (indices 3 to 6
                // replaced); numbers shorter than seven characters are shown unmasked and a null
                // number shows as empty.
                val phone = result.phoneNumber ?: ""
                tvUserName.text = if (phone.length >= 7) phone.replaceRange(3, 7, "****") else phone
                ivAvatar.loadCircle(result.avatarUrl, R.mipmap.ic_task_default_avatr)
                tvIsRealName.text = if (result.isIsCertified) "已认证" else "未认证"
                // A freezeRedPacketState of 0 asks for the dialog; showRedEnvelopeDialog ignores
                // repeat requests.
                if (result.freezeRedPacketState == 0) showRedEnvelopeDialog()
                // Copies the profile into the shared application and persists it, so other screens
                // and the next launch read the same values.
                MyApplication.app.apply {
                    userName = result.nickName
                    avatarUrl = result.avatarUrl
                    isCredited = result.isIsCredited
                    isCertified = result.isIsCertified
                    creditScore = result.creditScore
                    saveUserData()
                }
            }
        }, { _, _ -> })
    }

    /**
     * The red envelope is offered once per visit of this screen.
     */
    private fun showRedEnvelopeDialog() {
        // The field is set before show(), so later getUserInfo answers on each resume stop here.
        if (redEnvelopeDialog != null) return
        val dialog = WxRedEnvelopDialog(ctx)
        redEnvelopeDialog = dialog
        // The holder wraps the dialog's close and open buttons; its click listener gets both this
        // activity and the holder.
        val holder = RedPacketViewHolder(dialog.btnClose, dialog.btnOpen)
        holder.setOnRedPacketDialogClickListener(RedEnvelopeClickListener(this, holder))
        // Not cancelable, so the back key and taps outside do not dismiss it.
        dialog.setCancelable(false)
        dialog.show()
    }

    fun getRedEnvelopeMoney(packetViewHolder: RedPacketViewHolder) {
        // GetRedPacket is called without parameters; the activity and the holder are handed to
        // GetRedEnvelopeMoneyCallback.
        GoRequest.get(this, "https://api.example/api/services/app/Account/GetRedPacket", null,
            GetRedEnvelopeMoneyCallback(this, packetViewHolder))
    }

    /**
     * The C-coin screen takes the balance along, so the account is read first.
     */
    private fun openCurrency() {
        // A parse failure falls back to AccountBean() without a toast; the screen opens only when
        // isSuccess is true.
        GoRequest.get(this, "https://api.service.example/api/services/app/Account/GetUserAccount", null, { json ->
            val bean = try {
                JSON.parseObject(json, AccountBean::class.java)
            } catch (e: Exception) {
                AccountBean()
            }
            // The balance is passed as the extra "bangCoin".
            if (bean.isSuccess) startActivity<CurrencyActivity>("bangCoin" to bean.result.bangCoin)
        }, { _, _ -> })
    }
}
