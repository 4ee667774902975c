/*
 * Runs the settings screen: it shows the app version and cache size and sends each row tap to its
 * action. setViews sets the title, starts the cache-size lookup in a UI coroutine and writes "v"
 * plus the current version. onClick dispatches by view id to feedback, account safety, two
 * ProtocolActivity pages chosen by name extra, cache clearing, or logout behind a confirmation
 * dialog. Logout posts to the sign-out service, and only on a success flag does it clear the
 * stored user id and preferences. It then returns RESULT_OK to the caller and finishes.
 */
package com.lanbevel.bjser.ui

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.BaseDataBean
import com.lanbevel.bjser.ext.getCurrentVersion
import com.lanbevel.bjser.ext.isEquals
import com.lanbevel.bjser.ext.launchOnUI
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.user.SafetyCenterActivity
import com.lanbevel.bjser.utils.DataCleanManager
import com.lanbevel.bjser.utils.SPUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.SureOrCancelDialog

import kotlinx.android.synthetic.main.activity_setting.*
import kotlinx.coroutines.delay

import org.jetbrains.anko.startActivity

/**
 * ClassName:       SettingActivity
 * Package:         com.lanbevel.bjser.ui
 * Description:     设置页面
 */
class SettingActivity : BaseActivity() {
    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "设置"
        getCacheSize()
        tvVersion.text("v${getCurrentVersion(this)}")
    }

    //获取缓存
    private fun getCacheSize() = launchOnUI {
        // DataCleanManager returns the size as a ready-made display string, which is written
        // straight into the label inside the same launchOnUI block.
        val totalCacheSize = DataCleanManager.getTotalCacheSize(ctx)
        tvCacheSize.text = totalCacheSize
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvExit.setOnClickListener(this)
        rlCacheSize.setOnClickListener(this)
        rlBussBack.setOnClickListener(this)
        rlSafety.setOnClickListener(this)
        rlUserGuide.setOnClickListener(this)
        rlAbout.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()

            R.id.tvExit -> {
                //退出登录
                val sureOrCancelDialog = SureOrCancelDialog(ctx)
                sureOrCancelDialog.setTitle("温馨提醒")
                sureOrCancelDialog.setContent("确定要退出登录吗?")
                sureOrCancelDialog.tvSure.text = "确定"
                sureOrCancelDialog.tvCancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        sureOrCancelDialog.dismiss()
                    }

                })
                // Confirming starts the asynchronous sign-out request and then closes the dialog,
                // while the loading indicator from exitLogIn stays up until the callback arrives.
                sureOrCancelDialog.tvSure.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        //请求退出登录
                        exitLogIn()
                        sureOrCancelDialog.dismiss()
                    }

                })
                sureOrCancelDialog.show()
            }

            R.id.rlCacheSize -> {
                //清除缓存
                if (!"0k".isEquals(tvCacheSize.text)) {
                    cleanCache()
                } else {
                    showShort("暂无缓存可清理")
                }
            }

            R.id.rlBussBack -> {
                //意见反馈
                startActivity<FeedbackActivity>()
            }

            R.id.rlSafety -> {
                //账号安全管理
                startActivity<SafetyCenterActivity>()
            }

            R.id.rlUserGuide -> {
                //用户指南 跳转到webView
                startActivity<ProtocolActivity>("name" to "用户指南")
            }

            R.id.rlAbout -> {
                //关于我们跳转到webView 加载使用指南
                startActivity<ProtocolActivity>("name" to "使用指南")
            }
        }
    }

    //清除缓存
    private fun cleanCache() {
        showLoading(msg = "清理中...")
        launchOnUI {
            // The fixed 800 ms pause runs before the clear, so the "清理中..." indicator stays up at
            // least that long even when clearing finishes at once.
            delay(800)
            DataCleanManager.clearAllCache(ctx)
            dismissLoading()
            // The label is set to "0k" rather than measured again, which makes a second tap on the
            // row show the no-cache toast.
            tvCacheSize.text = "0k"
            showShort("清理成功")
        }
    }

    //退出登录
    private fun exitLogIn() {
        showLoading()
        GoRequest.post(this, "https://api.sample-site.example/api/services/app/User/SignOut", null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // If parsing throws, a toast is shown and a default-constructed BaseDataBean is
                // created by reflection, so the callback goes on to the success check instead of
                // crashing.
                val dataBean: BaseDataBean = try {
                    JSON.parseObject(json, BaseDataBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    BaseDataBean::class.java.newInstance()
                }
                // Only a true success flag signs the user out locally: the user id is reset to 0,
                // SPUtils data is cleared and RESULT_OK is set before finishing. Otherwise the
                // screen stays open and nothing is shown.
                if (dataBean.isSuccess) {
                    MyApplication.app.myUserId = 0
                    SPUtils.clearAllData()
                    setResult(RESULT_OK)
                    finish()
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                // On a request error, the only action is hiding the loading indicator, so the user
                // stays signed in on this screen.
                dismissLoading()
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_setting
}
