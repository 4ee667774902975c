/*
 * Handles a notification the user opened from the push SDK's auxiliary channel. It logs the
 * payload, parses summary as JSON, and unless isDebug is true opens the main screen for the stored
 * role. For type 2 it then also opens a task screen chosen by isGrab. Any exception is printed,
 * and the finally block always closes this activity.
 */
package com.lanbevel.bjser.activity

import com.alibaba.sdk.android.push.AndroidPopupActivity
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.ui.receiving_order.RushOrderActivity
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity
import com.lanbevel.bjser.utils.L

import org.jetbrains.anko.startActivity
import org.json.JSONObject

class PopupPushActivity : AndroidPopupActivity() {

  override fun onSysNoticeOpened(title: String?, summary: String?, extMap: Map<String, String>?) {
    L.e("推送", "辅助通道, title: $title")
    L.e("推送", "辅助通道, summary: $summary")
    L.e("推送", "辅助通道, extMap: $extMap")
    try {
      JSONObject(summary).apply {
        // getBoolean throws when isDebug is missing or not a boolean, which sends control to the
        // catch block, so no screen opens.
        if (true != getBoolean("isDebug")) {
          val type = getInt("type")
          when (MyApplication.app.role) {
            "ROLE_PUBLISH_ORDER" -> startActivity<MainPublishActivity>()
            "ROLE_RECEIVING_ORDER" -> startActivity<MainReceivingActivity>()
            else -> {
              // Any unknown role is replaced by ROLE_PUBLISH_ORDER and saved before the publish
              // screen opens.
              MyApplication.app.role = "ROLE_PUBLISH_ORDER"
              MyApplication.app.saveUserData()
              startActivity<MainPublishActivity>()
            }
          }
          if (type == 2) {
            val isSnatched = getBoolean("isGrab")
            val taskOrderId = getInt("taskId")
            // The task screen is started after the main screen so it sits above it; only
            // RushOrderActivity receives isPush = true.
            if (isSnatched) {
              startActivity<RushOrderActivity>("taskOrderId" to taskOrderId, "isPush" to true)
            } else startActivity<TaskDetailActivity>("taskOrderId" to taskOrderId)
          }
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      finish()
    }
  }

}
