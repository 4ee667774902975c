package com.lanbevel.bjser.activity

import android.os.Build
import android.text.Html
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.entity.VersionUpdateBean
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.widget.UpdateDialog
import org.jetbrains.anko.browse

/**
 * Shows an update dialog when the server reports a newer version; errors are ignored.
 */
class CheckUpdateCallback(private val activity: MainReceivingActivity) : AsyncCallback {

    override fun onSuccess(json: String) {

        // A parse failure shows a toast and falls back to a freshly constructed bean instead of
        // throwing, so control still reaches the isSuccess check.
        val bean = try {
            JSON.parseObject(json, VersionUpdateBean::class.java)
        } catch (e: Exception) {
            ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
            e.printStackTrace()
            VersionUpdateBean::class.java.newInstance()
        }

        with(activity) {
            if (bean.isSuccess) {
                bean.result.apply {
                    //已是最新版本
                    if (isIsLatestVersion) return

                    //是否强制升级
                    val isLastForce = version.isLastForce

                    val dialog = UpdateDialog(ctx, isLastForce)
                    // The flags overload exists only from API 24; a null upgradeInfo becomes empty
                    // text.
                    val html = if (Build.VERSION.SDK_INT >= 24) {
                        //Nougat+
                        Html.fromHtml(version.upgradeInfo ?: "", Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        Html.fromHtml(version.upgradeInfo ?: "")
                    }
                    dialog.apply {

                        content = html
                        title = "发现新版本"
                        sure = "升级"
                        setCancelable(false)

                        // This branch attaches no cancel handler and the sure handler never
                        // dismisses, so the non-cancelable dialog stays up after the browser
                        // opens.
                        if (isLastForce) {
                            //强制升级
                            tvSure?.setOnClickListener {

                                val url = with(bean.result) {
                                    version.updateUrl
                                }

                                browse(url)
                            }

                        } else {
                            //非强制升级

                            tvCancel?.setOnClickListener {
                                dismiss()
                            }
                            tvSure?.setOnClickListener {

                                val url = with(bean.result) {
                                    version.updateUrl
                                }

                                browse(url)
                                dismiss()
                            }
                        }

                    }.show()
                }
            }

        }

    }

    override fun onError(json: Array<String>, code: Int) {
    }
}
