/*
 * Shows one user's profile and abilities as loaded from the server, and lets the viewer follow
 * that user or start an order for the chosen ability. setViews reads the intent ids and then calls
 * getSharerInfo, whose success callback fills the header and builds the ability pager. The fields
 * abilityId, abilityName and userId are shared state: the pager listener and the startup matching
 * write them, and onClick hands them to TaskEditActivity. userId is replaced by the id the server
 * returns, so attention() and the order screen use that id rather than the one in the intent.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.publish_order.SharerInfoAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.SharerInfoBean
import com.lanbevel.bjser.ext.loadCircle
import com.lanbevel.bjser.ext.setBgDrawable
import com.lanbevel.bjser.ext.setColor
import com.lanbevel.bjser.ext.setCompoundDrawable
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.publish_order.TaskEditActivity
import com.lanbevel.bjser.utils.OrientationEnum
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.CustomImageView
import com.lanbevel.bjser.widget.CustomViewPager
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class SharerInfoActivity : BaseActivity() {
    /**
     * When positive, this id picks the lookup used by getSharerInfo instead of userId.
     */
    private var userAbilityId = 0
    /**
     * Ability currently shown; it starts from the intent extra, follows page selection, and is
     * passed to the order screen as "skillId".
     */
    var abilityId = 0
    /**
     * Starts from the intent extra and is overwritten by the userId in the profile response.
     */
    private var userId: Int = 0
    /**
     * Stays null until an ability is matched or selected; it is passed to the order screen as
     * "skillName".
     */
    var abilityName: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_sharer_info
    }

    override fun setViews(savedInstanceState: Bundle?) {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "用户信息"
        // Missing extras default to 0, so without a userAbilityId the lookup falls back to userId,
        // which may also be 0.
        userAbilityId = intent.getIntExtra("userAbilityId", 0)
        abilityId = intent.getIntExtra("abilityId", 0)
        userId = intent.getIntExtra("userId", 0)
        getSharerInfo()
    }

    /**
     * 获取分享人信息
     */
    private fun getSharerInfo() {
        showLoading()
        // Example: userAbilityId 7 queries by userAbilityId=7; userAbilityId 0 with userId 12
        // queries by userId=12.
        var url: String = if (userAbilityId > 0) {
            "https://api.service.example/api/services/app/User/GetUserAbilityInfoForExternal?userAbilityId=" + userAbilityId
        } else {
            "https://api.service.example/api/services/app/User/GetUserAbilityInfoForExternal?userId=" + userId
        }

        GoRequest.get(this, url, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                val scrollView = findViewById<ScrollView>(R.id.scrollView)
                scrollView.visible()
                val tvCall = findViewById<TextView>(R.id.tvCall)
                tvCall.visible()
                // On a parse failure a toast is shown and an empty bean is made by reflection, so
                // the code below still runs.
                val bean: SharerInfoBean = try {
                    JSON.parseObject(json, SharerInfoBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.getApp().applicationContext, "数据解析异常")
                    e.printStackTrace()
                    SharerInfoBean::class.java.newInstance()
                }

                val result = bean.result
                // Later follow and order calls use the id from the server, not the one from the
                // intent.
                this@SharerInfoActivity.userId = result.userId
                val isAttention = result.isIsAttention
                val tvAttention = findViewById<TextView>(R.id.tvAttention)
                // The followed and not-followed styles here are the same pair that attention()
                // applies after a follow request.
                if (isAttention) {
                    tvAttention.setCompoundDrawable(R.mipmap.ic_sharer_info_already_attention, OrientationEnum.LEFT)
                    tvAttention.setBgDrawable(R.drawable.shape_already_attention_bg)
                    tvAttention.setColor("#999999")
                    tvAttention.text = "已关注"
                } else {
                    tvAttention.setCompoundDrawable(R.mipmap.ic_sharer_info_attention, OrientationEnum.LEFT)
                    tvAttention.setBgDrawable(R.drawable.shape_attention_bg)
                    tvAttention.setColor(R.color.bg_white)
                    tvAttention.text = "关注"
                }
                val avatarUrl = result.avatarUrl
                val ivAvatar = findViewById<ImageView>(R.id.ivAvatar)
                ivAvatar.loadCircle(avatarUrl, R.mipmap.ic_task_default_avatr)
                val nickName = result.nickName
                val tvName = findViewById<TextView>(R.id.tvName)
                tvName.text(nickName)
                val creditGold = result.creditGold
                val isCertified = result.isIsCertified
                val ivSharerRealName = findViewById<ImageView>(R.id.ivSharerRealName)
                if (isCertified) {
                    ivSharerRealName.setImageResource(R.mipmap.ic_sharer_real_name)
                } else {
                    ivSharerRealName.setImageResource(R.mipmap.ic_sharer_no_real_name)
                }
                val ivIntegrity = findViewById<ImageView>(R.id.ivIntegrity)
                // Any positive creditGold shows the pressed integrity icon; zero or a negative
                // value shows the normal one.
                if (creditGold > 0) {
                    ivIntegrity.setImageResource(R.mipmap.ic_sharer_integrity_pressed)
                } else {
                    ivIntegrity.setImageResource(R.mipmap.ic_sharer_integrity_normal)
                }
                val abilities = result.abilities
                // The adapter and the selection code below both use the same abilities list, so a
                // page index is also an index into abilities.
                val adapter = SharerInfoAdapter(ctx, abilities)
                val viewPager = findViewById<CustomViewPager>(R.id.viewPager)
                viewPager.adapter = adapter
                val indicatorLine = findViewById<ViewPagerIndicator>(R.id.indicator_line)
                indicatorLine.setViewPager(viewPager)
                // The listener is registered before currentItem is set below, so a jump to another
                // page also passes through onPageSelected.
                viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        abilityId = abilities[position].abilityId
                        this@SharerInfoActivity.abilityName = abilities[position].abilityName
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }

                })
                // Every ability is scanned with no early exit. Example: ids [3, 5, 9] with
                // abilityId 5 set abilityName and move the pager to position 1. With no match,
                // abilityName stays null and the pager stays on page 0.
                if (abilityId > 0) {
                    var position = 0
                    for (abilityBean in abilities) {
                        if (abilityId == abilityBean.abilityId) {
                            abilityName = abilityBean.abilityName
                            viewPager.currentItem = position
                        }
                        position++
                    }
                } else if (abilities.isNotEmpty()) {
                    // With no requested ability, the first page is the default selection when
                    // abilities holds at least one item.
                    abilityId = abilities[0].abilityId
                    this@SharerInfoActivity.abilityName = abilities[0].abilityName
                }
            }

            // Only the loading indicator is cleared here; the scroll view and order button are
            // made visible only in onSuccess.
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    override fun setListeners() {
        val ivBack = findViewById<CustomImageView>(R.id.ivBack)
        ivBack.setOnClickListener(this)
        val tvCall = findViewById<TextView>(R.id.tvCall)
        tvCall.setOnClickListener(this)
        val tvAttention = findViewById<TextView>(R.id.tvAttention)
        tvAttention.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.tvCall -> {
                // When isOftenClick() returns true, the click ends without opening the order
                // screen.
                if (isOftenClick()) return
                //技能下单
                startActivity<TaskEditActivity>("skillId" to abilityId, "userId" to userId, "skillName" to abilityName)

            }
            R.id.tvAttention -> {
                val tvAttention = findViewById<TextView>(R.id.tvAttention)
                // The button stays disabled until either callback in attention() re-enables it, so
                // taps cannot send a second request while one is in flight.
                tvAttention.isEnabled = false
                attention()
            }
        }
    }

    private fun attention() {
        // The request sends the userId taken from the profile response.
        val url: String = "https://api.service.example/api/services/app/User/AttentionUser?userId=" + userId
        GoRequest.post(this, url, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                val tvAttention = findViewById<TextView>(R.id.tvAttention)
                tvAttention.isEnabled = true

                // org.json's getBoolean throws if "result" is missing or not a boolean; the button
                // has already been re-enabled by then.
                val jsonObject = JSONObject(json)
                val result = jsonObject.getBoolean("result")
                // true applies the followed style and false applies the not-followed style,
                // matching the styles chosen at load time.
                if (result) {
                    tvAttention.setCompoundDrawable(R.mipmap.ic_sharer_info_already_attention, OrientationEnum.LEFT)
                    tvAttention.setBgDrawable(R.drawable.shape_already_attention_bg)
                    tvAttention.setColor("#999999")
                    tvAttention.text = "已关注"
                } else {
                    tvAttention.setCompoundDrawable(R.mipmap.ic_sharer_info_attention, OrientationEnum.LEFT)
                    tvAttention.setBgDrawable(R.drawable.shape_attention_bg)
                    tvAttention.setColor(R.color.bg_white)
                    tvAttention.text = "关注"
                }
            }

            // A failed request only re-enables the button; the current style is left unchanged.
            override fun onError(json: Array<String>, code: Int) {
                val tvAttention = findViewById<TextView>(R.id.tvAttention)
                tvAttention.isEnabled = true
            }
        })
    }
}
