package com.lanbevel.bjser.base

import android.os.Bundle
import android.view.View
import com.lanbevel.bjser.R
import org.greenrobot.eventbus.Subscribe

/** A bare screen on BaseActivity, set up the way the app's screens are (layout, setViews, needEventBus). */
class ProbeActivity : BaseActivity() {
    var layoutSeenInSetViews = false

    override fun getLayoutId() = R.layout.dialog_loding

    override fun setViews(savedInstanceState: Bundle?) {
        layoutSeenInSetViews = findViewById<View>(R.id.tv_loading) != null
        needEventBus = true
    }

    override fun onClick(v: View) {}

    @Subscribe
    fun onEvent(e: String) {}

    fun loading(isCancel: Boolean = false, text: String = "加载中...") = showLoading(isCancel, text)
}

/** A bare fragment on BaseFragment. */
class ProbeFragment : BaseFragment() {
    var viewInSetViews: View? = null

    override fun getLayoutId() = R.layout.dialog_loding

    override fun setViews(savedInstanceState: Bundle?) {
        viewInSetViews = view
    }

    fun loading() = showLoading()
    fun endLoading() = dismissLoading()
}
