/*
 * Lets the user publish a task order again: reads the order, skill and receiving-user ids from the
 * intent, loads the skill's tags from the server and shows each tag as a tappable chip. Tapping a
 * chip adds that tag, up to three, to selectTagList. That list drives the RecyclerView of chosen
 * tags, the generated description text and an optional bottom dialog for choosing one attribute
 * per tag. Deleting from the RecyclerView unchecks the matching chip and clears that tag's
 * attributes. The submit menu checks for at least one tag and a description, posts the
 * tag/attribute pairs with location data and then opens the new order's detail screen.
 */
package com.lanbevel.bjser.ui.taskcenter

import android.os.Bundle
import android.text.Spannable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.publish_order.TaskEditTagAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.taskpublish.SkillTagBean
import com.lanbevel.bjser.ext.*
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.SpannableStringUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_again_order.*
import kotlinx.coroutines.delay
import me.shaohui.bottomdialog.BottomDialog
import org.jetbrains.anko.startActivity
import org.json.JSONObject

/**
 * 重新发一单
 */
class AgainOrderActivity : BaseActivity() {

    /**
     * Sent as orderId when republishing.
     */
    private var taskOrderId: Int = 0
    /**
     * Used both in the tag query and as abilityId in the publish request.
     */
    private var skillId: Int = 0
    /**
     * Shown as the title and inserted into the generated description.
     */
    private var skillName = ""
    private var userId: Int = 0
    /**
     * 已选中标签集合
     */
    private var selectTagList: MutableList<SkillTagBean.ResultBean>? = null
    /**
     * Created lazily on the first added tag; while it is null the RecyclerView has no adapter yet.
     */
    private var tagAdapter: TaskEditTagAdapter? = null
    /**
     * The server's tags; addTag stores these same objects in selectTagList, so isCheck changes on
     * attributes are seen through both lists.
     */
    private var skillTagResult: List<SkillTagBean.ResultBean>? = null
    /**
     * Every chip in creation order, searched by tagId when a tag is deleted from the RecyclerView.
     */
    private var tvTagList: MutableList<TextView>? = null

    override fun getLayoutId(): Int = R.layout.activity_again_order

    override fun setViews(savedInstanceState: Bundle?) {
        taskOrderId = intent.getIntExtra("taskOrderId", 0)
        skillId = intent.getIntExtra("skillId", 0)
        userId = intent.getIntExtra("receiveUserId", 0)
        skillName = intent.getStringExtra("skillName")

        // The lists are created before getSkillTag so the request callback and click handlers
        // always have a list to add to.
        selectTagList = ArrayList()
        tvTagList = ArrayList()


        tvTitle.text(skillName)
        tvMenu.visible()
        tvMenu.text("提交")
        getSkillTag()
    }


    /**
     * 获取当前工种下标签
     */
    private fun getSkillTag() {
        showLoading()
        val cityCode = MyApplication.app.cityCode
        // The tag query is scoped by skill, receiving user and the app's current city code.
        val url = "https://api.service.example/api/services/app/AbilityTag/GetAbilityTagByAbilityId?abilityId=" +
                skillId + "&userId=" + userId + "&areaCode=" + cityCode

        GoRequest.get(this, url, null, object : AsyncCallback {
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

            override fun onSuccess(json: String) {
                dismissLoading()
                // On a parse failure a toast is shown and a fresh bean is used instead; the
                // safe-call forEach below then builds no chips if its result is null.
                val jsonObject: SkillTagBean = try {
                    //解析成功
                    JSON.parseObject(json, SkillTagBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(
                        MyApplication.app.applicationContext,
                        "数据解析异常"
                    )
                    //解析失败
                    e.printStackTrace()
                    SkillTagBean::class.java.newInstance()//解析失败，返回
                }


                skillTagResult = jsonObject.result
                // One LayoutParams with 5dp margins is shared by every chip.
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.setMargins(
                    DensityUtil.dp2px(5f),
                    DensityUtil.dp2px(5f),
                    DensityUtil.dp2px(5f),
                    DensityUtil.dp2px(5f)
                )
                skillTagResult?.forEach {
                    val tvTag = TextView(ctx).apply {
                        text = it.tagName
                        textSize = 12f
                        layoutParams = lp
                        setPadding(
                            DensityUtil.dp2px(15f),
                            DensityUtil.dp2px(5f),
                            DensityUtil.dp2px(15f),
                            DensityUtil.dp2px(5f)
                        )
                        setColor("#444444")
                        setBgDrawable(R.drawable.shape_oval_gray_border_bg)
                        // Each chip's tag is a map holding tagId (Int) and isChecked (Boolean);
                        // the click handler and the delete handler read it back with unchecked
                        // casts, so both keys and types must stay as they are.
                        tag = mutableMapOf<String, Any>().apply {
                            put("tagId", it.id)
                            put("isChecked", false)
                        }
                    }
                    tvTag.setOnClickListener { v ->


                        val tag = tvTag.tag as MutableMap<String, Any>
                        val isChecked = tag["isChecked"] as Boolean

                        // Once three tags are selected, only unchecked chips are refused; for
                        // example, with three chosen, tapping a fourth shows the toast and changes
                        // nothing.
                        if (selectTagList?.size ?: 0 == 3 && !isChecked) {
                            showShort("最多只能选择三个标签")
                            return@setOnClickListener
                        }

                        // Tapping an already checked chip does nothing; a tag is unselected only
                        // through the delete button in the RecyclerView.
                        if (!isChecked) {
                            tag["isChecked"] = true
                            tvTag.setBgDrawable(R.drawable.shape_oval_theme_bg)
                            tvTag.setColor(R.color.bg_white)
                            addTag(it)
                        }
                    }
                    // The chip is added to the view and to tvTagList so the delete handler can
                    // later find it by tagId.
                    tagList.addView(tvTag)//添加
                    tvTagList?.add(tvTag)
                }
            }

        })

    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvMenu.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.tvMenu -> {

                // Repeated quick taps on submit are ignored.
                if (isOftenClick()) return

                // A missing list counts as zero selected tags.
                if (selectTagList?.size ?: 0 <= 0) {
                    showShort("请选择技能标签")
                    return
                }

                if (etDescription.text().isEmpty()) {
                    showShort("请描详细述您的需求")
                    return
                }
                SkillTagBean().result = selectTagList
                againOrder()
            }
        }
    }

    /**
     * 根据选中的标签，更新描述信息
     */
    private fun addTag(resultBean: SkillTagBean.ResultBean) {

        // The description is regenerated after every add, replacing whatever the user has typed in
        // it.
        selectTagList?.add(resultBean)
        setDescription()

        // When a tag has attributes, the attribute dialog opens right away.
        if ((resultBean.attributes?.size ?: 0) > 0)
            showAttributes(resultBean)

        if (rcvTagList.visibility == View.GONE) rcvTagList.visible()

        // The adapter keeps a reference to selectTagList, so later additions only need
        // notifyDataSetChanged.
        if (tagAdapter == null) {
            tagAdapter = TaskEditTagAdapter(ctx, selectTagList).apply {
                rcvTagList.layoutManager = linearManager(this@AgainOrderActivity)
                rcvTagList.adapter = this
                setOnItemClickListener { v, position ->
                    when (v?.id) {
                        R.id.ivEdit -> {
                            // position indexes selectTagList, the adapter's backing list.
                            val tag = selectTagList?.get(position)

                            if (tag?.attributes?.size ?: 0 > 0) {
                                showAttributes(tag)
                            } else {

                                showShort("该标签没有可选择的属性")
                            }

                        }
                        R.id.ivDelete -> {

                            val tag = selectTagList?.get(position)
                            // Attributes are reset on the matching server tag, which is the same
                            // object, so re-adding the tag later starts with no attribute checked.
                            skillTagResult?.firstOrNull {
                                tag?.id == it.id
                            }?.attributes?.forEach {
                                it.isCheck = false
                            }

                            // After removal the description is rebuilt and the list refreshed to
                            // match.
                            selectTagList?.remove(tag)
                            setDescription()
                            notifyDataSetChanged()

                            // The chip with the same tagId regains its unchecked look and map
                            // state, so it can be selected again.
                            tvTagList?.let { textViews ->
                                for (textView in textViews) {
                                    val tagMap = textView.tag as MutableMap<String, Any>
                                    val tagId = tagMap["tagId"] as Int
                                    if (tag?.id == tagId) {
                                        tagMap["isChecked"] = false
                                        textView.setColor("#444444")
                                        textView.setBgDrawable(R.drawable.shape_oval_gray_border_bg)
                                        break
                                    }
                                }
                            }
                            // The RecyclerView is hidden again when the last tag is removed.
                            if (selectTagList?.size ?: 0 == 0) rcvTagList.gone()
                        }
                    }
                }
            }

        } else {
            tagAdapter?.notifyDataSetChanged()
        }
    }


    /**
     *  展示标签中的属性信息
     */
    private fun showAttributes(resultBean: SkillTagBean.ResultBean?) {
        // The attributes' isCheck flags are the saved choice for this tag; the dialog reads and
        // writes them directly.
        val list = resultBean?.attributes

        val dialog = BottomDialog.create(supportFragmentManager)
        dialog.setViewListener(object : BottomDialog.ViewListener {
                override fun bindView(v: View) {

                    val tvClose = v.findViewById<TextView>(R.id.tvClose)
                    val tvTagName = v.findViewById<TextView>(R.id.tvTagName)
                    val tagFlowAttributes = v.findViewById<TagFlowLayout>(R.id.TagFlowAttributes)
                    val tvConfirm = v.findViewById<TextView>(R.id.tvConfirm)

                    // Holds the attribute tapped last in this dialog and stays null if the user
                    // taps nothing.
                    var checkBean: SkillTagBean.ResultBean.AttributesBean? = null

                    tvTagName.text(resultBean?.tagName)

                    tvClose.setOnClickListener {
                        dialog.dismiss()
                    }
                    tvConfirm.setOnClickListener {

                        // Only the attribute last tapped in this dialog stays checked, or the
                        // saved choice if nothing was tapped, which
                        // leaves at most one checked attribute per tag. If the flow layout has
                        // nothing selected, every attribute is cleared.
                        if (tagFlowAttributes.selectedList.size > 0) {
                            list?.forEach {
                                it.isCheck = if (checkBean == null) it.isCheck else it.id == checkBean?.id
                            }
                        } else {
                            list?.forEach {
                                it.isCheck = false
                            }
                        }
                        // Refreshes the RecyclerView so it shows the attribute choice made in the
                        // dialog.
                        tagAdapter?.notifyDataSetChanged()
                        dialog.dismiss()
                    }


                    // Indexes of already checked attributes preselect the flow layout; for
                    // example, four attributes with only the third checked give {2}.
                    val selectedMaps = mutableSetOf<Int>()

                    list?.forEachIndexed { index, attributesBean ->
                        if (attributesBean.isCheck) {
                            selectedMaps.add(index)
                        }
                    }

                    tagFlowAttributes.adapter = object : TagAdapter<SkillTagBean.ResultBean.AttributesBean>(list) {
                        override fun getView(
                            parent: FlowLayout?,
                            position: Int,
                            t: SkillTagBean.ResultBean.AttributesBean?
                        ): View {

                            val textView = inflate(R.layout.item_skill_tag_attributes_tag_list) as TextView
                            // A positive price is appended in brackets, so name N with price 20.0
                            // shows as "N (¥20.0)"; a missing or zero price shows only the name.
                            val price = t?.price ?: 0.0
                            textView.text(t?.name)
                            if (price > 0) {
                                textView.append(" (")
                                textView.append("¥$price")
                                textView.append(")")
                            }
                            return textView
                        }


                    }
                    // A selection is applied only when some attribute is already checked.
                    if (!selectedMaps.isNullOrEmpty()) tagFlowAttributes.adapter.setSelectedList(selectedMaps)

                    // Records the tapped attribute whether the tap selected or deselected it; on
                    // confirm, selectedList decides whether it is kept or everything is cleared.
                    tagFlowAttributes.setOnTagClickListener { view, position, parent ->
                        checkBean = list?.get(position)
                        true
                    }
                }
            })
            .setLayoutRes(R.layout.pop_item_skill_tag_attributes)
            .setDimAmount(0.3f)
            .setCancelOutside(true)
            .show()

    }

    /**
     * 设置标签描述
     */
    private fun setDescription() {
        // Tag names are joined with the default ", " separator; for skill X and tags A, B the text
        // reads 我需要找一个X为我提供A, B服务, with the skill name and the tag list each followed by a
        // theme-colour call.
        val tagString = mutableListOf<String>()
        selectTagList?.forEach {
            tagString.add(it.tagName)
        }

        val builder = SpannableStringUtils.getBuilder("我需要找一个")
            .append(skillName).setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            .setForegroundColor(color(R.color.bg_theme))
            .append("为我提供")
            .append(tagString.joinToString()).setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            .setForegroundColor(color(R.color.bg_theme))
            .append("服务")
            .create()

        etDescription.setText(builder)
        // Focus moves to the field and the cursor goes to the end of the generated text.
        etDescription.moveFocus()
        etDescription.setSelection(etDescription.length())
    }

    /**
     * 重新发一单
     */
    private fun againOrder() {

        showLoading()

        val tagAndAttributesList = mutableListOf<Map<String, Any>>()

        // Each selected tag becomes a map with abilityTagId; attributeId is added only when an
        // attribute is checked, and if several are checked the last one wins.
        selectTagList?.forEach {

            val map = mutableMapOf<String, Any>()
            map["abilityTagId"] = it.id
            it.attributes?.forEach { attBean ->
                if (attBean.isCheck)
                    map["attributeId"] = attBean.id
            }
            tagAndAttributesList.add(map)
        }

        val data = mutableMapOf<String, Any?>()
        data["orderId"] = taskOrderId
        data["abilityId"] = skillId
        data["tagAndAttributes"] = tagAndAttributesList
        // Location fields come from the application object at submit time.
        data["areaCode"] = MyApplication.app.cityCode
        data["latitude"] = MyApplication.app.latitude
        data["longitude"] = MyApplication.app.longitude
        data["position"] = MyApplication.app.address
        // The submitted description is the field's current text, generated or edited.
        data["description"] = etDescription.text()

        val url = "https://api.service.example/api/services/app/TaskOrder/PublishOrderAgain"

        GoRequest.postJson(this, url, data, object : AsyncCallback {
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

            override fun onSuccess(json: String) {
                dismissLoading()
                // The response's result is the new order's id; it shadows the field and is passed
                // on to the detail screen.
                val taskOrderId = JSONObject(json).getInt("result")
                showShort("提交成功")
                // Waits one second so the success toast can be seen, then opens the new order's
                // details and closes this screen.
                launchOnUI {
                    delay(1000)
                    startActivity<TaskDetailActivity>("taskOrderId" to taskOrderId)
                    finish()
                }

            }
        })
    }
}
