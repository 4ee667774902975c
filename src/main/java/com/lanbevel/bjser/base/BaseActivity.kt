/*
 * Base activity that subclasses extend by supplying a layout id and view setup; onCreate sets the
 * layout and status bar colour, assigns ctx and mActivity, then calls setViews and setListeners in
 * that order, registers with EventBus when needEventBus is set, and adds the activity to
 * AppManager. onStart/onStop and onResume/onPause report each page to JPush. The loading dialog
 * fields are built lazily by showLoading, reused on later calls, and shared with dismissLoading.
 * onDestroy undoes the onCreate registrations and dismisses any loading dialog that is still
 * showing. Also provides click throttling, fragment switching and navigation helpers.
 */
package com.lanbevel.bjser.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import cn.jpush.android.api.JPushInterface
import com.githang.statusbar.StatusBarCompat
import com.lanbevel.bjser.R
import com.lanbevel.bjser.ext.color
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.utils.AppManager
import com.lanbevel.bjser.utils.JpushEvenntUtils
import com.lanbevel.bjser.utils.L
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.widget.RxDialog
import com.lanbevel.bjser.widget.shimmer.Shimmer
import com.lanbevel.bjser.widget.shimmer.ShimmerTextView
import com.lzy.okgo.OkGo
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Created on the first showLoading call and reused afterwards; anim, tvLoading and shimmer
     * below belong to this dialog.
     */
    private var rxDialog: RxDialog? = null
    private var anim: AnimationDrawable? = null
    private var tvLoading: ShimmerTextView? = null
    private var shimmer: Shimmer? = null
    protected var needEventBus = false//是否需要注册
    /**
     * Assigned in onCreate after setContentView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ctx: Context
        protected set
    lateinit var mActivity: Activity
        protected set

    /**
     * 最后点击时间
     */
    private var lastClickTime: Long = 0
    /**
     * 当前显示的Fragment
     */
    private var currentFragment: Fragment? = null

    /**
     * Passed to setContentView before setViews runs, so views from this layout can be looked up in
     * setViews.
     */
    protected abstract fun getLayoutId(): Int

    protected abstract fun setViews(savedInstanceState: Bundle?)

    protected open fun setListeners() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(getLayoutId())
        StatusBarCompat.setStatusBarColor(this, color(R.color.bg_white), true)
        // Matches any letter case. The flag work then needs API 21 or above.
        if (Build.MANUFACTURER.equals("OPPO", ignoreCase = true)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //OPPO 设置沉浸,状态栏字体颜色
                setOPPOStatusTextColor(true)
            }
        }
        this.ctx = this
        this.mActivity = this
        // setViews runs before setListeners, so listeners can be attached to views that setViews
        // prepared.
        setViews(savedInstanceState)
        setListeners()
        if (needEventBus)
            EventBus.getDefault().register(this)
        AppManager.getInstance().addActivity(this)
    }

    override fun onStart() {
        super.onStart()
        JpushEvenntUtils.onPageStart(this, this.javaClass.canonicalName)
    }

    override fun onStop() {
        // Pairs with onPageStart in onStart, reported once per stop.
        JpushEvenntUtils.onPageEnd(this, this.javaClass.canonicalName)
        super.onStop()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setOPPOStatusTextColor(lightStatusBar: Boolean) {
        val window = window
        // Light status bar flags only take effect when the window draws the system bar backgrounds
        // itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decor = window.decorView
        // Existing visibility bits are read and only one bit is OR-ed in or masked out, so other
        // flags already set on the decor view are kept.
        var ui = decor.systemUiVisibility
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (lightStatusBar) {
                ui = ui or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                ui = ui and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            //再设置 OPPO 他们家的状态栏字体颜色
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (lightStatusBar) {
                ui = ui or SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT
            } else {
                ui = ui and SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT.inv()
            }
        }
        decor.systemUiVisibility = ui
    }

    override fun onResume() {
        super.onResume()
        JPushInterface.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        JPushInterface.onPause(this)
    }

    /**
     * 判断点击事件是否过于频繁
     *
     * @return 是否
     */
    fun isOftenClick(): Boolean {
        // Returns true when the click should be ignored. lastClickTime only moves on an accepted
        // click. Example: accepted at 10000, clicks at 11500 and 12000 return true (gaps 1500 and
        // 2000 are not > 2000), and a click at 12001 is accepted.
        var boo = false
        val calendar = Calendar.getInstance()
        val s = calendar.timeInMillis
        if (s - this.lastClickTime > MIN_CLICK_DELAY_TIME) {
            this.lastClickTime = s
            print("当前点击事件  >2秒: $s")
        } else {
            print("当前点击事件  <2秒: $s")
            boo = true
        }
        return boo
    }

    /** Property forms of isOftenClick() and getStatusBarHeight(), as call sites write them. */
    @get:JvmName("isOftenClickValue") val isOftenClick: Boolean get() = isOftenClick()
    @get:JvmName("statusBarHeightValue") protected val statusBarHeight: Int get() = getStatusBarHeight()

    protected fun getStatusBarHeight(): Int {
        var result = 0
        // getIdentifier returns 0 when the platform has no such dimen, and in that case the method
        // returns 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    protected fun translucent() {
        StatusBarCompat.setTranslucent(this.window, true)
    }

    protected fun setStatusBarColor(@ColorRes color: Int) {
        StatusBarCompat.setStatusBarColor(this, this.color(color))
    }

    protected fun setStatusBarColor(color: String) {
        // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for strings it cannot parse.
        StatusBarCompat.setStatusBarColor(this, Color.parseColor(color))
    }

    /**
     * 显示fragment
     *
     * @param target
     * @param toFragment
     */
    protected fun showOrHideFragment(target: Int, toFragment: Fragment) {
        // Hides the previous fragment and shows or adds the target in one transaction. Because the
        // tag is the class's simple name, only one fragment per class is tracked in the container.
        val fragmentManager = supportFragmentManager
        // 开启事务
        val transaction = fragmentManager.beginTransaction()
        if (currentFragment != null) {
            transaction.hide(currentFragment!!)
        }
        val fragmentTag = toFragment.javaClass.simpleName
        if (fragmentManager.findFragmentByTag(fragmentTag) != null) {
            transaction.show(toFragment)
        } else {
            transaction.add(target, toFragment, fragmentTag)
        }
        transaction.commit()
        currentFragment = toFragment
    }


    /**
     * 开启页面简单封装
     * @param targetActivityClass 目标页面
     * @param bundle Bundle
     */
    fun openActivity(targetActivityClass: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(this, targetActivityClass)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    /**
     * 开启页面并且获取回调
     * @param targetActivityClass 目标页面
     * @param requestCode 请求码
     */
    protected fun openActivityForResult(targetActivityClass: Class<*>, requestCode: Int) {
        // Delegates with a null bundle, so the Intent carries no extras.
        openActivityForResult(targetActivityClass, null, requestCode)
    }

    /**
     * 开启页面并且获取回调
     * @param targetActivityClass 目标页面
     * @param bundle Bundle
     * @param requestCode 请求码
     */
    protected fun openActivityForResult(targetActivityClass: Class<*>, bundle: Bundle?, requestCode: Int) {
        // Uses ctx, so this must only be called after onCreate has assigned it.
        val intent = Intent(ctx, targetActivityClass)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, requestCode)
    }

    /**
     * 显示短提示
     * @param text
     */
    fun showShort(text: String) {
        ToastUtils.showMessageShort(applicationContext, text)
    }

    /**
     * 显示长提示
     * @param text
     */
    fun showLong(text: String) {
        ToastUtils.showMessageLong(applicationContext, text)
    }
    /**
     * 打印日志
     * @param text
     */
    fun print(text: String) {
        L.e(text)
    }

    /**
     * 显示耗时加载动画
     * @param isCancel
     * @param msg
     */
    protected fun showLoading(isCancel: Boolean = false, msg: String = "加载中...") {
        if (rxDialog == null) {
            rxDialog = RxDialog(ctx, R.style.tran_dialog)
            val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_loding, null)
            val imageView = view.findViewById<ImageView>(R.id.iv_loading)
            anim = imageView.drawable as AnimationDrawable
            rxDialog?.setContentView(view)
            tvLoading = view.findViewById<ShimmerTextView>(R.id.tv_loading)
            tvLoading?.text = msg
        } else {
            tvLoading?.text(msg)
        }
        if (!anim?.isRunning!!) {
            anim?.start()
        }

        // The Shimmer is created once and restarted on every show, matching the cancel in
        // dismissLoading.
        if (shimmer == null) {
            shimmer = Shimmer()
            shimmer?.start(tvLoading)
        } else {
            shimmer!!.start(tvLoading)
        }

        rxDialog?.setCancelable(isCancel)
        rxDialog?.show()

    }

    /**
     * 关闭耗时动画
     */
    fun dismissLoading() {
        // Does nothing unless the dialog exists and is showing. The animations are stopped before
        // dismissing so they do not keep running while the dialog is hidden.
        if (rxDialog != null && rxDialog != null && rxDialog!!.isShowing) {
            if (anim != null && anim!!.isRunning) {
                anim?.stop()
            }
            if (shimmer != null && shimmer!!.isAnimating) {
                shimmer?.cancel()
            }
            rxDialog?.dismiss()
        }
    }

    /**
     * 进度条展示
     * @param title 标题
     * @param msg 消息
     * @param isCancel 是否可取消
     */
    protected fun showProgressDialog(title: String?, msg: String, isCancel: Boolean) {
        ToastUtils.showProgressDialog(ctx, title, msg, isCancel)
    }

    /**
     * 关闭进度条展示
     */
    protected fun dismissProgressDialog() {
        ToastUtils.dismissProgressDialog()
    }

    override fun onDestroy() {
        // Requests tagged with this activity are cancelled before teardown. dismissLoading also
        // runs here, so a dialog still open at destroy is closed.
        OkGo.getInstance().cancelTag(this)
        if (needEventBus) {
            EventBus.getDefault().unregister(this)
        }
        dismissLoading()
        AppManager.getInstance().removeActivity(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Runs once, when the class is first initialised and before any instance exists, enabling
         * vector drawables to be loaded from resources through AppCompat.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        /**
         * 点击间隔2秒方式连续点击事件
         */
        private const val MIN_CLICK_DELAY_TIME = 2000
        private const val SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00000010
    }

}
