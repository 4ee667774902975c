/*
 * Lets the user pick up to three skill tags for one skill, optionally choose one attribute per
 * tag, and edit a generated request sentence before moving on to the publish screen. setViews
 * reads the intent extras and fetches the tags; the response builds one clickable chip per tag in
 * a FlowLayout. Selecting a chip goes through addTag, which appends to selectTagList, rewrites the
 * description, may open the attribute bottom dialog, and shows the selected tags in a list
 * adapter. Deleting from that list clears the tag's attribute choices and resets its chip. The
 * next button passes the selected tags and the description to TaskPublishActivity for a result,
 * and a RESULT_OK result closes this screen too.
 */
package com.lanbevel.bjser.ui.publish_order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.publish_order.TaskEditTagAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.taskpublish.SkillTagBean
import com.lanbevel.bjser.ext.color
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.moveFocus
import com.lanbevel.bjser.ext.setBgDrawable
import com.lanbevel.bjser.ext.setColor
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.SpannableStringUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.CustomImageView
import com.lanbevel.bjser.widget.CustomRecycle
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import me.shaohui.bottomdialog.BottomDialog

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 类的功能描述:技能商  确定任务
 */

class TaskEditActivity : BaseActivity() {
    /**
     * Used both as the title and inside the generated sentence; empty when the extra is absent.
     */
    private var skillName = ""
    private var skillId = 0
    /**
     * When tags load, the chip whose id equals this value starts selected.
     */
    private var tagId = 0 //默认选中 标签
    /**
     * A value above zero switches the tag request to the endpoint that takes a userId.
     */
    private var userId = 0 //供应商id  无则传 0

    /**
     * Full tag list from the last response; delete looks up the matching bean here to reset its
     * attribute flags.
     */
    var skillTagResult: List<SkillTagBean.ResultBean>? = null

    /**
     * One chip per loaded tag, in response order; each chip's view tag is a map holding "tagId"
     * (Int) and "isChecked" (Boolean).
     */
    var tvTagList: MutableList<TextView>? = null
    /**
     * Selected tags in the order they were picked; this same list instance is handed to
     * TaskEditTagAdapter, so notifyDataSetChanged shows edits made here.
     */
    var selectTagList: MutableList<SkillTagBean.ResultBean>? = null
    /**
     * Created on the first addTag call, which also attaches the item click listener once.
     */
    private var tagAdapter: TaskEditTagAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_task_edit
    }

    override fun setListeners() {
        findViewById<CustomImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvMenu).setOnClickListener(this)
        // Runs on every change, including the setText in setDescription, so 30 characters show as
        // "30/120"; the watcher only counts and does not limit length.
        findViewById<EditText>(R.id.etDescription).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val description = s.toString()
                findViewById<TextView>(R.id.tvFontCount).text = description.length.toString()
                findViewById<TextView>(R.id.tvFontCount).append("/120")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun setViews(savedInstanceState: Bundle?) {
        // Extras are read before setDescription and getSkillTag, which use skillName, skillId and
        // userId.
        skillName = intent.getStringExtra("skillName") ?: ""
        skillId = intent.getIntExtra("skillId", 0)
        tagId = intent.getIntExtra("tagId", 0)
        userId = intent.getIntExtra("userId", 0)

        findViewById<TextView>(R.id.tvTitle).text = skillName
        val tvMenu = findViewById<TextView>(R.id.tvMenu)
        tvMenu.visible()
        tvMenu.text = "下一步"
        tvMenu.textSize = 14f
        // Both lists must exist before getSkillTag, because its callback and addTag append to them
        // through safe calls that would otherwise do nothing.
        selectTagList = mutableListOf()
        tvTagList = mutableListOf()

        // Fills the box with the sentence before any tag is selected.
        setDescription()
        getSkillTag()
        // setShowCounts(1) with the label "task_edit" limits this guide layer to a single showing.
        showGuide()
    }

    /**
     * 显示一次引导
     */
    private fun showGuide() {
        val enterAnimation = AlphaAnimation(0f, 1f)
        enterAnimation.duration = 200
        enterAnimation.fillAfter = true

        val exitAnimation = AlphaAnimation(1f, 0f)
        exitAnimation.duration = 400
        exitAnimation.fillAfter = true

        NewbieGuide.with(this)
            .setLabel("task_edit")//设置引导层标示区分不同引导层
            .setShowCounts(1)
            .addGuidePage(
                GuidePage.newInstance()
                    .setLayoutRes(
                        R.layout.item_guide_task_edit, R.id.ivMeKnow
                    )
                    .setEverywhereCancelable(false)//是否点击任意区域关闭引导层
                    .setEnterAnimation(enterAnimation)//进入动画
                    .setExitAnimation(exitAnimation)//退出动画
            )
            .show()

    }

    private fun getSkillTag() {
        showLoading()
        val cityCode = MyApplication.app.cityCode
        var url =
            "https://api.taskhub.example/api/services/app/AbilityTag/GetAbilityTagByAbilityId?abilityId=$skillId&areaCode=$cityCode"
        //指定供应商时获取该用户的标签
        if (userId > 0) {
            // With a userId, only that user's tags for the skill are requested.
            url =
                "https://api.taskhub.example/api/services/app/AbilityTag/GetUserAbilityTags?abilityId=$skillId&userId=$userId&areaCode=$cityCode"
        }
        GoRequest.get(this, url, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // On a parse failure the user gets a toast and an empty bean is used, so result
                // may be null and no chips are built.
                val skillTag = try {
                    JSON.parseObject(
                        json,
                        SkillTagBean::class.java
                    )
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(
                        MyApplication.app.applicationContext,
                        "数据解析异常"
                    )
                    e.printStackTrace()
                    SkillTagBean::class.java.newInstance()
                }
                skillTagResult = skillTag.result
                // One LayoutParams instance is shared by all chips, giving each a 5dp margin on
                // every side.
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(
                    DensityUtil.dp2px(5f),
                    DensityUtil.dp2px(5f),
                    DensityUtil.dp2px(5f),
                    DensityUtil.dp2px(5f)
                )
                skillTagResult?.forEach {
                    val textView = TextView(ctx)
                    textView.text = it.tagName
                    textView.textSize = 12f
                    textView.layoutParams = layoutParams
                    textView.setPadding(
                        DensityUtil.dp2px(15f),
                        DensityUtil.dp2px(5f),
                        DensityUtil.dp2px(15f),
                        DensityUtil.dp2px(5f)
                    )
                    val tag = mutableMapOf<String, Any>()
                    tag["tagId"] = it.id
                    // The preselected chip is marked checked and goes through addTag, which can
                    // open the attribute dialog right after loading.
                    if (it.id == tagId) {
                        tag["isChecked"] = true
                        addTag(it)
                        textView.setColor(R.color.bg_white)
                        textView.setBgDrawable(R.drawable.shape_oval_theme_bg)
                    } else {
                        textView.setColor("#444444")
                        textView.setBgDrawable(R.drawable.shape_oval_gray_border_bg)
                        tag["isChecked"] = false
                    }
                    textView.tag = tag
                    // A checked chip ignores clicks; it can only be unselected through the delete
                    // button in the selected list.
                    textView.setOnClickListener { view ->
                        val textView1 = view as TextView
                        val tag1 = textView1.tag as MutableMap<String, Any>
                        val isChecked = tag1["isChecked"] as Boolean
                        // With three tags already selected, any unchecked chip is refused; for
                        // example a fourth pick shows the limit message and changes nothing.
                        if (selectTagList?.size ?: 0 == 3 && !isChecked) {
                            showShort("最多只能选择三个标签")
                            return@setOnClickListener
                        }
                        if (!isChecked) {
                            tag1["isChecked"] = true
                            textView1.setBgDrawable(R.drawable.shape_oval_theme_bg)
                            textView1.setColor(R.color.bg_white)
                            // The bean passed is the same object held in skillTagResult, so
                            // attribute flags set later are visible through both lists.
                            addTag(it)
                        }
                    }
                    findViewById<FlowLayout>(R.id.tagList).addView(textView)
                    tvTagList?.add(textView)
                }
            }

            // On error only the loading view is dismissed, leaving the tag area empty.
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    /**
     * Appends the tag and rebuilds the description, which replaces any text the user typed. It
     * opens the attribute dialog when the tag has attributes, shows the selected list, and builds
     * the adapter on first use.
     */
    fun addTag(it: SkillTagBean.ResultBean) {
        selectTagList?.add(it)
        setDescription()
        if ((it.attributes?.size ?: 0) > 0) {//标签包含 属性
            showAttributes(it)
        }
        if (findViewById<CustomRecycle>(R.id.rcvTagList).visibility == View.GONE) {
            findViewById<CustomRecycle>(R.id.rcvTagList).visible()
        }
        if (tagAdapter == null) {
            tagAdapter = TaskEditTagAdapter(ctx, selectTagList)
            findViewById<CustomRecycle>(R.id.rcvTagList).layoutManager = linearManager()
            findViewById<CustomRecycle>(R.id.rcvTagList).adapter = tagAdapter
            tagAdapter?.setOnItemClickListener { view, position ->
                when (view?.id) {
                    R.id.ivEdit -> {//显示属性
                        // position indexes selectTagList, the same list the adapter shows.
                        val temp = selectTagList?.get(position)
                        if ((temp?.attributes?.size
                                ?: 0) > 0
                        ) {//有属性
                            showAttributes(temp)
                        } else {
                            showShort("该标签没有可选择的属性")
                        }
                    }
                    R.id.ivDelete -> {//删除
                        val deleteTag = selectTagList?.get(position)
                        var temp: SkillTagBean.ResultBean? = null
                        // Labeled run so that return@loop stops the search at the first bean in
                        // skillTagResult with the same id.
                        run loop@{
                            skillTagResult?.forEach {
                                if (deleteTag?.id == it.id) {
                                    temp = it
                                    return@loop
                                }
                            }
                        }
                        // Clears the attribute choices so the tag starts with none selected if it
                        // is picked again.
                        temp?.attributes?.forEach { it.isCheck = false }
                        selectTagList?.remove(deleteTag)
                        setDescription()
                        tagAdapter?.notifyDataSetChanged()

                        // Resets the matching chip to unchecked grey so it can be tapped again.
                        run loop@{
                            tvTagList?.forEach {
                                val tag = it.tag as MutableMap<String, Any>
                                val tagId = tag["tagId"] as Int
                                if (deleteTag?.id == tagId) {
                                    tag["isChecked"] = false
                                    it.setColor("#444444")
                                    it.setBgDrawable(R.drawable.shape_oval_gray_border_bg)
                                    return@loop
                                }
                            }
                        }

                        // The list is hidden when empty; the next addTag makes it visible again.
                        if (selectTagList?.size ?: 0 == 0) {
                            findViewById<CustomRecycle>(R.id.rcvTagList).gone()
                        }
                    }
                }
            }
        } else {
            tagAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Builds the sentence from skillName and the selected tag names joined by ", "; for skill "保洁"
     * with tags A and B it reads "我需要找一个保洁为我提供A, B服务", with the name and tag list in the theme
     * colour. The cursor is then moved to the end of the text.
     */
    private fun setDescription() {
        val selectTag = mutableListOf<String>()
        selectTagList?.forEach {
            selectTag.add(it.tagName)
        }
        val builder = SpannableStringUtils.getBuilder("我需要找一个").append(skillName).setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            .setForegroundColor(color(R.color.bg_theme))
            .append("为我提供").append(selectTag.joinToString()).setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            .setForegroundColor(color(R.color.bg_theme))
            .append("服务")
            .create()
        findViewById<EditText>(R.id.etDescription).setText(builder)
        findViewById<EditText>(R.id.etDescription).moveFocus()
        findViewById<EditText>(R.id.etDescription).setSelection(findViewById<EditText>(R.id.etDescription).length())
    }

    //选择标签属性
    private fun showAttributes(pickEntity: SkillTagBean.ResultBean?) {
        // Single-attribute picker for one tag: nothing changes until tvEnsure is tapped, and
        // closing or tapping outside leaves the flags as they were.
        val attributes = pickEntity?.attributes
        val dialog = BottomDialog.create(supportFragmentManager)
        dialog.setViewListener { view ->
            val mTvClose = view.findViewById<TextView>(R.id.tvClose)
            val tvTagName = view.findViewById<TextView>(R.id.tvTagName)
            val tagFlowLayout = view.findViewById<TagFlowLayout>(R.id.TagFlowAttributes)
            val tvEnsure = view.findViewById<TextView>(R.id.tvEnsure)
            // Starts at the attribute already checked, then holds the one clicked most recently
            // while this dialog is open.
            var checkBean: SkillTagBean.ResultBean.AttributesBean? = attributes?.firstOrNull { it.isCheck }
            tvTagName.text(pickEntity?.tagName)
            mTvClose.setOnClickListener { dialog.dismiss() }
            tvEnsure.setOnClickListener {
                // If the flow layout still has a selection, only the attribute with checkBean's id
                // stays checked; if the user left nothing selected, every attribute is cleared.
                if (tagFlowLayout.selectedList.size > 0) {
                    attributes?.forEach {
                        it.isCheck = it.id == checkBean?.id
                    }
                } else {
                    attributes?.forEach { it.isCheck = false }
                }
                // Refers to the activity's list adapter, because the local tagAdapter is declared
                // further down; the list then shows the new attribute choice.
                tagAdapter?.notifyDataSetChanged()
                dialog.dismiss()
            }
            //初始化选择
            val set = mutableSetOf<Int>()
            attributes?.forEachIndexed { index, t ->
                if (t.isCheck) {
                    set.add(index)
                }
            }
            // Each attribute renders as its name plus a price suffix when the price is above zero,
            // for example 50.0 gives "name (¥50.0)".
            val tagAdapter = object : TagAdapter<SkillTagBean.ResultBean.AttributesBean>(attributes) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    t: SkillTagBean.ResultBean.AttributesBean?
                ): View {
                    val inflate = inflate(R.layout.item_skill_tag_attributes_tag_list) as TextView
                    val price = t?.price ?: 0.0
                    inflate.text(t?.name)
                    if (price > 0) {
                        inflate.append(" (")
                        inflate.append("¥$price")
                        inflate.append(")")
                    }
                    return inflate
                }
            }
            tagFlowLayout.adapter = tagAdapter
            if (set.isNotEmpty()) {
                tagFlowLayout.adapter.setSelectedList(set)
            }
            // Records the last clicked attribute; tvEnsure applies it.
            tagFlowLayout.setOnTagClickListener { _, position, _ ->
                checkBean = attributes?.get(position)
                true
            }
        }.setLayoutRes(R.layout.pop_item_skill_tag_attributes)
            .setDimAmount(0.3f)            //Dialog window dim amount(前景色与背景色的透明度), range：0.0f-1.0f
            .setCancelOutside(true)
            .show()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }

            R.id.tvMenu -> {
                // Returns early when isOftenClick() reports a repeated click.
                if (isOftenClick()) return
                // Moving on needs at least one selected tag and a non-empty description, which is
                // only empty if the user cleared the generated sentence.
                if ((selectTagList?.size ?: 0) > 0) {
                    val description = findViewById<EditText>(R.id.etDescription).text()
                    if (description.isNotEmpty()) {
                        // The selected list is wrapped in a new SkillTagBean and sent as the
                        // "bean" extra along with the other values.
                        val skillBean = SkillTagBean()
                        skillBean.result = selectTagList
                        AnkoInternals.internalStartActivityForResult(
                            this,
                            TaskPublishActivity::class.java,
                            REQUEST_CODE_PUBLISH,
                            arrayOf(
                                "skillName" to skillName, //类型名称
                                "skillId" to skillId,
                                "bean" to skillBean,
                                "description" to description,
                                "userId" to userId
                            )
                        )
                    } else {
                        showShort("请描详细述您的需求")
                    }
                } else {
                    showShort("请选择技能标签")
                }

            }
        }
    }


    /**
     * A RESULT_OK result from the publish screen closes this screen as well; other results leave
     * it open for editing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PUBLISH) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    companion object {
        /**
         * Request code used to recognise the publish screen's result in onActivityResult.
         */
        const val REQUEST_CODE_PUBLISH: Int = 0
    }

}
