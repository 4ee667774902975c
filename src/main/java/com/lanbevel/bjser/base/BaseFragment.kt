/*
 * Supplies a fragment base that inflates the layout from getLayoutId, then runs setViews and
 * setListeners once the host activity exists, optionally registering on the default EventBus. The
 * context captured in onAttach feeds activity launching, the loading dialog and the analytics
 * page-start call, so those helpers work only after attach. The loading dialog, its frame
 * animation and its shimmer are built lazily and reused, and dismissLoading stops all three.
 * onDestroy undoes the setup: it cancels OkGo requests tagged with the fragment, closes the
 * dialog, unregisters from EventBus and ends the analytics page.
 */
package com.lanbevel.bjser.base

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatDelegate
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.jiguang.analytics.android.api.JAnalyticsInterface

import com.lanbevel.bjser.R
import com.lanbevel.bjser.utils.L
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.widget.RxDialog
import com.lanbevel.bjser.widget.shimmer.Shimmer
import com.lanbevel.bjser.widget.shimmer.ShimmerTextView
import com.lzy.okgo.OkGo

import java.util.Calendar

import org.greenrobot.eventbus.EventBus

/**
 * Fragment 基类
 */
abstract class BaseFragment : Fragment() {

    protected abstract fun getLayoutId(): Int

    protected abstract fun setViews(savedInstanceState: Bundle?)

    protected open fun setListeners() {

    }

    /**
     * Set in onAttach; any helper that reads it before attach throws an uninitialized-property
     * error.
     */
    protected lateinit var ctx: Context

    /**
     * Subclasses must set this before onActivityCreated, since both registration there and
     * unregistration in onDestroy read it.
     */
    protected var needEventBus = false
    //控制弹窗
    private var rxDialog: RxDialog? = null
    //加载动画
    private var anim: AnimationDrawable? = null
    private var shimmer: Shimmer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Views are set up before listeners so setListeners can attach handlers to them.
        setViews(savedInstanceState)
        setListeners()
        // The isRegistered check stops a second registration if onActivityCreated runs again for
        // the same instance.
        if (needEventBus && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A null context fails fast here, so ctx is never left unset after attach.
        if (null == context)
            throw  NullPointerException()
        ctx = context
        JAnalyticsInterface.onPageStart(context, javaClass.canonicalName)
    }

    companion object {

        private const val MIN_CLICK_DELAY_TIME = 2000
        /**
         * Lives in the companion, so one timestamp is shared by every BaseFragment instance.
         */
        private var lastClickTime: Long = 0
        //启用资源中的矢量图兼容
        init {
            // Runs once, when the class is first loaded, before any fragment is created.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    fun isOftenClick() : Boolean{
        var flag = false
        val ca = Calendar.getInstance()
        val currentTime = ca.getTimeInMillis()
        // Only a gap strictly over 2000 ms counts as a fresh click: with lastClickTime 9000, a
        // click at 10000 gives 1000, returns true and keeps 9000; a click at 11001 returns false
        // and stores 11001.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            flag = false
            lastClickTime = currentTime
            print("当前点击事件  >2秒: $currentTime")
        } else {
            flag = true
            print("当前点击事件  <2秒: $currentTime")
        }
        return flag
    }
    /** The fragment's view; support Fragment 28 has no requireView(). */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    /**
     * open activity
     */
    @JvmOverloads
    protected fun openActivity(targetActivityClass: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(ctx, targetActivityClass)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    protected fun openActivityForResult(targetActivityClass: Class<*>, requestCode: Int) {
        openActivityForResult(targetActivityClass, null, requestCode)
    }

    protected fun openActivityForResult(targetActivityClass: Class<*>, bundle: Bundle?, requestCode: Int) {
        val intent = Intent(ctx, targetActivityClass)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, requestCode)
    }

    protected fun showLoading(isCancel: Boolean = false, text: String = "加载中...") {
        var tv: ShimmerTextView? = null
        // The dialog and its views are built only on the first call; later calls reuse them, so
        // text is applied only then.
        if (null == rxDialog) {
            rxDialog = RxDialog(ctx, R.style.tran_dialog)
            val v = LayoutInflater.from(ctx).inflate(R.layout.dialog_loding, null)
            val iv = v.findViewById(R.id.iv_loading) as ImageView
            anim = iv.drawable as AnimationDrawable
            rxDialog?.setContentView(v)
            tv = v.findViewById(R.id.tv_loading) as ShimmerTextView
            tv.setText(text)
        }
        if (!anim?.isRunning!!)
            anim?.start()
        if (shimmer==null)
            shimmer = Shimmer()
        if (!shimmer?.isAnimating!!)
            // On reuse tv is null, so the shimmer view is looked up again in the existing dialog.
            shimmer?.start(tv ?: rxDialog?.findViewById(R.id.tv_loading) as ShimmerTextView?)
        rxDialog?.setCancelable(isCancel)
        rxDialog?.show()
    }

    protected fun dismissLoading() {
        if (rxDialog != null) {
            // Stopping the animations is nested inside the isShowing check, so a hidden dialog is
            // left untouched.
            if (rxDialog?.isShowing!!){
                if (anim?.isRunning!!)
                    anim?.stop()
                if (shimmer?.isAnimating!!)
                    shimmer?.cancel()
                rxDialog?.dismiss()
            }
        }
    }

    /**
     * 显示short toast
     * @param text short toast内容
     */
    protected fun showShort(text: String) {
        ToastUtils.showMessageShort(activity?.applicationContext, text)
    }

    /**
     * 显示long toast
     * @param text  long toast内容
     */
    protected fun showLong(text: String) {
        ToastUtils.showMessageLong(activity?.applicationContext, text)
    }

    /**
     * 打印 Log
     */
    protected fun print(text: String) {
        L.e(text)
    }

    protected fun showProgressDialog(title: String?, msg: String, isCancel: Boolean) {
        ToastUtils.showProgressDialog(ctx, title, msg, isCancel)
    }

    protected fun dismissProgressDialog() {
        ToastUtils.dismissProgressDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Requests started with this fragment as their OkGo tag are cancelled so their callbacks
        // don't reach a destroyed fragment.
        OkGo.getInstance().cancelTag(this)
        dismissLoading()
        if (needEventBus)
            EventBus.getDefault().unregister(this)
        // Pairs with the onPageStart call in onAttach, using the same class name as the page key.
        JAnalyticsInterface.onPageEnd(ctx, javaClass.canonicalName)
    }
}
