/*
 * Parses a version-check reply into VersionUpdateBean and shows an UpdateDialog with the HTML
 * upgrade notes when the request succeeded and the version is not the latest. For a forced update
 * only the sure button gets a listener (CheckUpdateBrowseListener). Otherwise cancel dismisses the
 * dialog and sure opens the browser and then dismisses.
 */
package com.lanbevel.bjser.activity

import android.os.Build
import android.text.Html
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.VersionUpdateBean
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.widget.UpdateDialog

class CheckUpdateCallback(val activity: BaseActivity) : AsyncCallback {
    override fun onError(json: Array<String>, code: Int) {

    }

    override fun onSuccess(json: String) {
        // If parsing fails, a toast is shown and a newly constructed bean is used, so the code
        // below does not receive null.
        val bean = try {
            JSON.parseObject(json, VersionUpdateBean::class.java)
        } catch (e: Exception) {
            ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
            e.printStackTrace()
            //防止 bean 为null
            VersionUpdateBean::class.java.newInstance()
        }
        // Both conditions must hold, so a failed reply or an up-to-date version shows nothing.
        if (bean.isSuccess && !bean.result.isIsLatestVersion) {
            //是否强制升级
            val isLastForce = bean.result.version.isLastForce
            //弹出框升级
            val dialog = UpdateDialog(activity.ctx, isLastForce)
            // A null upgradeInfo becomes empty text before it reaches Html.fromHtml.
            val upgradeInfo = bean.result.version.upgradeInfo ?: ""
            // The two-argument Html.fromHtml exists only from API 24 (N); older devices use the
            // one-argument form.
            dialog.setContent(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        Html.fromHtml(upgradeInfo, Html.FROM_HTML_MODE_LEGACY)
                    else Html.fromHtml(upgradeInfo)
            )
            dialog.setTitle("发现新版本")
            dialog.setSure("升级")
            //点击周围不会消失
            dialog.setCancelable(false)
            if (isLastForce) {//强制升级
                dialog.tvSure?.setOnClickListener(
                        CheckUpdateBrowseListener(this, bean))
            } else {
                dialog.tvCancel?.setOnClickListener(CheckUpdateDismissListener(dialog))
                dialog.tvSure?.setOnClickListener(CheckUpdateBrowseDismissListener(this, bean, dialog))
            }
            dialog.show()
        }
    }
}
