/*
 * Shows the satisfaction summary for one skill. setViews reads the skill id from the intent, shows
 * a loading indicator and requests that skill's impression tags. The success callback fills the
 * icon, a skill-name sentence, a star rating, a graded text label and the tag cloud from the
 * parsed SkillEvaluateTagBean. The loading indicator is dismissed in both the success and the
 * error callback, and setTags runs only after a successful response.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.os.Bundle
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.hedgehog.ratingbar.RatingBar
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.meadd.SkillEvaluateTagBean
import com.lanbevel.bjser.ext.color
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.setColor
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.SpannableStringUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.CustomImageView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class SatisfactionDetailActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_satisfaction_detail
    override fun setViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "满意度"
        // A missing extra yields 0, which is still sent as abilityId in the request.
        val skillId = intent.getIntExtra("skillId", 0)
        showLoading()
        getSkillTag(skillId)
    }

    private fun getSkillTag(skillId: Int) {
        GoRequest.get(this, "https://api.app.example/api/services/app/User/GetUserAbilityImpressionTags?abilityId=$skillId", null,
                object : AsyncCallback {
                    override fun onSuccess(json: String) {
                        dismissLoading()
                        // If fastjson cannot parse the body, a toast is shown and an instance from
                        // the bean's no-arg constructor stands in, so the isSuccess check below
                        // still runs instead of the callback throwing.
                        val skillEvaluateTagBean = try {
                            JSON.parseObject(json, SkillEvaluateTagBean::class.java)
                        } catch (e: Exception) {
                            ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                            e.printStackTrace()
                            SkillEvaluateTagBean::class.java.newInstance()
                        }
                        if (skillEvaluateTagBean.isSuccess) {
                            val approveGrade = skillEvaluateTagBean.result.approveGrade
                            val abilityName = skillEvaluateTagBean.result.abilityName
                            val iconUrl = skillEvaluateTagBean.result.iconUrl
                            findViewById<ImageView>(R.id.ivCover).load(iconUrl)
                            val spannableString = SpannableStringUtils.getBuilder("作为")
                                    .append(abilityName)
                                    .setFlag(Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                    .setForegroundColor(color(R.color.bg_theme))
                                    .append("，给大家留下的印象")
                                    .create()
                            findViewById<TextView>(R.id.tvSkillName).text = spannableString
                            // The star widget is capped at 5, so a grade of 6.2 draws five stars
                            // while the text label below still prints 6.2.
                            findViewById<RatingBar>(R.id.ratingBar).setStar(if (approveGrade > 5) 5f else approveGrade)
                            // Zero is tested first and shown as no grade. Other values are
                            // bucketed: up to 2.5 is labelled low, above 2.5 up to 4.5 average,
                            // and above 4.5 high. For example, 3.0 becomes "3.0  一般" and 4.8
                            // becomes "4.8  较高".
                            if (approveGrade == 0f) {
                                findViewById<TextView>(R.id.tvGrade).text = "无等级"
                            } else {
                                if (approveGrade <= 2.5f) {
                                    findViewById<TextView>(R.id.tvGrade).text = approveGrade.toString()
                                    findViewById<TextView>(R.id.tvGrade).append("  偏低")
                                } else if (approveGrade <= 4.5f) {
                                    findViewById<TextView>(R.id.tvGrade).text = approveGrade.toString()
                                    findViewById<TextView>(R.id.tvGrade).append("  一般")
                                } else {
                                    findViewById<TextView>(R.id.tvGrade).text = approveGrade.toString()
                                    findViewById<TextView>(R.id.tvGrade).append("  较高")
                                }
                            }
                            setTags(skillEvaluateTagBean)
                        }

                    }

                    // On error only the loading indicator is removed; the views keep their layout
                    // defaults and no message is shown here.
                    override fun onError(json: Array<String>, code: Int) {
                        dismissLoading()
                    }

                })
    }

    /**
     * Attaches a new adapter on each call, replacing any previous tags. Each impression becomes
     * one inflated TextView that reads the tag name followed by its count in parentheses.
     */
    private fun setTags(skillEvaluateTagBean: SkillEvaluateTagBean?) {
        val userAbilityImpressions = skillEvaluateTagBean?.result?.userAbilityImpressions
        findViewById<TagFlowLayout>(R.id.tagImpression).adapter = object : TagAdapter<SkillEvaluateTagBean.ResultBean.UserAbilityImpressionsBean>(userAbilityImpressions) {
            override fun getView(parent: FlowLayout?, position: Int, t: SkillEvaluateTagBean.ResultBean.UserAbilityImpressionsBean?): View {
                val textView = View.inflate(ctx, R.layout.item_impression_tag_list, null) as TextView
                textView.text = t?.tagName.toString()
                textView.append("(${t?.count})")
                // feelingType picks the background shape and text colour: -1 gives the read style,
                // 0 blue and 1 green. Any other value, or a null item, keeps the look from
                // item_impression_tag_list.
                when (t?.feelingType) {
                    -1 -> {
                        textView.setBackgroundResource(R.drawable.shape_read_bg)
                        textView.setColor(R.color.tag_read)
                    }
                    0 -> {
                        textView.setBackgroundResource(R.drawable.shape_blue_bg)
                        textView.setColor(R.color.tag_blue)
                    }
                    1 -> {
                        textView.setBackgroundResource(R.drawable.shape_green_bg)
                        textView.setColor(R.color.tag_green)
                    }
                }
                return textView
            }

        }
    }

    /**
     * Only the back button is wired; onClick finishes the activity for it and ignores other views.
     */
    override fun setListeners() {
        findViewById<CustomImageView>(R.id.ivBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
        }
    }
}
