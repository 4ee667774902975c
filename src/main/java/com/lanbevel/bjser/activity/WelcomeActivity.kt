/*
 * A splash screen that decides where to send the user. When no user id is stored, start() waits
 * two seconds and then routes by login state, the guide flag and the role. When a user id is
 * stored, loadActivityInfo() first fetches a start-page image and a link. On success it shows the
 * image with a countdown, and routing waits for the countdown to end or for a tap. If the request
 * fails or the response cannot be parsed, the code falls back to start().
 */
package com.lanbevel.bjser.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.ext.AnimStateEnum
import com.lanbevel.bjser.ext.isEquals
import com.lanbevel.bjser.ext.launchOnUI
import com.lanbevel.bjser.ext.loadCustom
import com.lanbevel.bjser.ext.startAlphaAnim
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.ui.user.H5Activity
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.SPUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.CircleCountDownView
import kotlinx.android.synthetic.main.activity_welcome.*
import kotlinx.coroutines.delay
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class WelcomeActivity : BaseActivity(){
    override fun getLayoutId() = R.layout.activity_welcome

    override fun setViews(savedInstanceState: Bundle?) {
        translucent()
        // The top margin adds 10 raw pixels to the status bar height, while the right margin
        // converts 10dp, which is 30 pixels at density 3.
        val mLayoutParams = findViewById<CircleCountDownView>(R.id.circleCountDown).layoutParams as RelativeLayout.LayoutParams
        mLayoutParams.topMargin = getStatusBarHeight() + 10
        mLayoutParams.rightMargin = DensityUtil.dp2px(10F)
        findViewById<CircleCountDownView>(R.id.circleCountDown).layoutParams = mLayoutParams

        val mUserId = MyApplication.app.myUserId
        // A user id of 0 skips the network request entirely and goes straight to the timed routing
        // in start().
        if (mUserId != 0) {
            loadActivityInfo()
        }else{
            start()
        }
    }

    fun start(){
        val mUserId = MyApplication.app.myUserId
        // When this flag reads false, both the logged-in and logged-out branches open the guide
        // page instead.
        val isShowAppGuide = SPUtils.getBoolean("isShowAppGuide", "com.lanbevel.bjser_app_guide")
        launchOnUI {
            // The two-second delay keeps the splash on screen; finish() afterwards removes it from
            // the back stack so Back does not return here.
            delay(2000)
            if (mUserId != 0) {//已登陆
                if (isShowAppGuide){
                    val role = MyApplication.app.role
                    if (role.isNullOrEmpty()){
                        startActivity<RoleActivity>()
                    }else{
                        // Only these two role strings start a main screen; the same role routing
                        // is repeated in countDownFinished and in both onClick branches.
                        when(role){
                            "ROLE_RECEIVING_ORDER" ->{
                                startActivity<MainReceivingActivity>()
                            }
                            "ROLE_PUBLISH_ORDER" ->{
                                startActivity<MainPublishActivity>()
                            }
                        }
                    }
                }else{
                    startActivity<GuidePageActivity>()
                }
            } else {//未登录
                if (isShowAppGuide){
                    startActivity<LogInActivity>()
                }else{
                    startActivity<GuidePageActivity>()
                }
            }
            finish()
        }
    }

    /**
     * Set only from a successful start-page response; onClick reads it to decide whether a tap on
     * the image does anything.
     */
    private var h5Url:String? = null

    private fun loadActivityInfo(){
        // The error callback also calls start(), so a failed request still routes the user after
        // the usual delay.
        GoRequest.get(this,"https://api.service.example/api/services/app/StartPage/GetStartPageInfo",null,{response->
            val height = DensityUtil.getScreenHeight()
            val width = DensityUtil.getScreenWidth()
            print("height=$height")
            print("width=$width")
            try {
                // getJSONObject and getString throw when a key is missing, so an incomplete
                // response lands in the catch block and falls back to start().
                val jsonObject = JSONObject(response).getJSONObject("result")
                if (jsonObject != null) {
                    h5Url = jsonObject.getString("h5Url")
                    val imageAxh = jsonObject.getString("imageAxh")
                    val imageAxxh = jsonObject.getString("imageAxxh")
                    // taller screens get the larger image
                    if (height > 2000){
                        // For example, a 2340-pixel-high screen loads imageAxxh and a 1920-pixel
                        // one loads imageAxh; both calls pass the same welcome mipmap twice.
                        ivActivity.loadCustom(imageAxxh,R.mipmap.ic_welcome_page,R.mipmap.ic_welcome_page)
                    }else{
                        ivActivity.loadCustom(imageAxh,R.mipmap.ic_welcome_page,R.mipmap.ic_welcome_page)
                    }
                    // After one second both views fade in over 300 ms and the countdown starts;
                    // start() is not called on this path, so leaving the screen depends on the
                    // countdown listener or a click.
                    launchOnUI {
                        delay(1000)
                        circleCountDown.visible()
                        circleCountDown.startAlphaAnim(300, AnimStateEnum.SHOW)
                        circleCountDown.startCountDown()
                        ivActivity.visible()
                        ivActivity.startAlphaAnim(300, AnimStateEnum.SHOW)
                    }
                }
            }catch (ex:Exception){
                ex.printStackTrace()
                start()
            }

        },{msg, code ->
            start()
        })
    }

    override fun setListeners() {
        // Both views share this activity as their click listener, and onClick tells them apart by
        // id.
        ivActivity.setOnClickListener(this)
        circleCountDown.setOnClickListener(this)
        circleCountDown.setOnCountDownListener(object :CircleCountDownView.OnCountDownListener{
            // Only reachable after loadActivityInfo, which runs only for a logged-in user, so
            // routing here skips the login check.
            override fun countDownFinished() {
                val role = MyApplication.app.role
                if (role.isNullOrEmpty()){
                    startActivity<RoleActivity>()
                }else{
                    when(role){
                        "ROLE_RECEIVING_ORDER" ->{
                            startActivity<MainReceivingActivity>()
                        }
                        "ROLE_PUBLISH_ORDER" ->{
                            startActivity<MainPublishActivity>()
                        }
                    }
                }


                finish()
            }
        })
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivActivity->{
                // A JSON null read through getString comes back as the text "null", hence the
                // extra check; with no usable link, a tap on the image is ignored and the
                // countdown keeps running.
                if (!h5Url.isNullOrEmpty() && !h5Url.isEquals("null")) {
                    // Stopping the countdown keeps countDownFinished from routing and finishing a
                    // second time after this tap.
                    circleCountDown.stopCountDdwn()
                    val role = MyApplication.app.role
                    if (role.isNullOrEmpty()){
                        startActivity<RoleActivity>()
                    }else{
                        when(role){
                            "ROLE_RECEIVING_ORDER" ->{
                                startActivity<MainReceivingActivity>()
                            }
                            "ROLE_PUBLISH_ORDER" ->{
                                startActivity<MainPublishActivity>()
                            }
                        }
                    }
                    // The web page is started after the main screen, so it sits on top and Back
                    // returns to the main screen.
                    startActivity<H5Activity>("url" to h5Url)
                    finish()

                }
            }
            R.id.circleCountDown->{
                // Tapping the countdown skips the rest of the wait and routes immediately by role.
                circleCountDown.stopCountDdwn()
                val role = MyApplication.app.role
                if (role.isNullOrEmpty()){
                    startActivity<RoleActivity>()
                }else{
                    when(role){
                        "ROLE_RECEIVING_ORDER" ->{
                            startActivity<MainReceivingActivity>()
                        }
                        "ROLE_PUBLISH_ORDER" ->{
                            startActivity<MainPublishActivity>()
                        }
                    }
                }
                finish()
            }
        }
    }
}
