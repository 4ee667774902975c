/*
 * Shows the user's referral progress and lets them share an invite link. setViews makes the screen
 * translucent, offsets the back button by the status bar height and shows a loading view. Each
 * onResume then fetches the referrer info, and both callbacks dismiss that loading view. On
 * success the callback fills the invite count, the coupon count and the text for how many people
 * remain. Tapping the invite button opens a OnekeyShare panel whose link carries
 * MyApplication.app.myUserId.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.text.Spannable
import android.view.View
import cn.sharesdk.onekeyshare.OnekeyShare
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.ext.color
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.setTopMargin
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.SpannableStringUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import kotlinx.android.synthetic.main.activity_invite.*
import org.json.JSONObject

class InviteActivity : BaseActivity() {
    override fun setViews(savedInstanceState: Bundle?) {
        translucent()
        ivBack.setTopMargin(statusBarHeight)
        showLoading()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the counts refresh after the user comes back
        // from sharing, while the loading view is shown only once, in setViews.
        getInviteSchedule()
    }

    private fun getInviteSchedule() {
        val url = "https://api.app.example/api/services/app/Coupon/GetFreeConponsReferrerInfo"
        GoRequest.get(this, url, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                val result =JSONObject(json).getJSONObject("result")
                val allReferrerCount  = result.getInt("allReferrerCount")
                val receiveCouponCount = result.getInt("receiveCouponCount")
                val progress = result.getString("progress")
                // Builds styled text from the count followed by a unit character, with the size
                // given as 15sp converted to pixels by DensityUtil; the same pattern is used for
                // the invite count below.
                val builderCouponCount = SpannableStringUtils.getBuilder(receiveCouponCount.toString())
                    .append("张").setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE).setSize(DensityUtil.sp2px(15f))
                    .create()
                val builderInviteCount = SpannableStringUtils.getBuilder(allReferrerCount.toString())
                    .append("人").setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE).setSize(DensityUtil.sp2px(15f))
                    .create()
                tvAlreadyInviteCount.text(builderInviteCount)
                // progress is a string of the form done/target: for "3/5" the split gives ["3",
                // "5"], the highlighted number is 5 - 3 = 2 and the text reads 差2人领取奖励.
                val split = progress.split("/")
                val builderProgress = SpannableStringUtils.getBuilder("差")
                    .append(((split[1]).toInt() - (split[0]).toInt()).toString())
                    .setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    .setForegroundColor(color(R.color.bg_theme))
                    .append("人领取奖励").create()
                tvAlreadyGetCouponCount.text(builderCouponCount)
                tvRemainingNumber.text(builderProgress)

            }

            // On failure only the loading view is dismissed, and the text views keep whatever they
            // showed before.
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_invite

    override fun setListeners() {
        tvInvite.setOnClickListener(this)
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvInvite -> {
                showSharePop()
            }
        }
    }

    private fun showSharePop() {
        val  url = "https://www.app.example/promotion?userId=${MyApplication.app.myUserId}"
        val share = OnekeyShare()
        share.disableSSOWhenAuthorize()
        share.setTitle("邀请好友有奖")
        share.setText("您的好友是不叫事儿共享的职业者，不仅能在平台上面接单赚钱，还能发布自己需要的服务。")
        // The same URL is set as both the title link and the content link, so either one opens
        // this user's promotion page.
        share.setTitleUrl(url)
        share.setUrl(url)
        share.setImageUrl("https://image.app.example/System/Share/230.png")
        share.show(this)
    }
}
