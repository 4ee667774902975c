/*
 * Lets the user edit the tags attached to one skill, identified by the "skillId" intent extra.
 * getSkillTag loads every tag for that skill and draws each one as a chip in a FlowLayout.
 * Selected tags go into selectTagList through addTag, and that list also backs the RecyclerView
 * below the chips. The attribute dialog sets isCheck directly on the same bean objects that
 * selectTagList holds, so modifySkillTag reads those flags when it builds the update request. Each
 * chip stores a map with "tagId" and "isChecked" as its view tag, and both the chip click handler
 * and the delete handler rely on it.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.publish_order.SkillApplyAddTagAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.BaseDataBean
import com.lanbevel.bjser.entity.taskpublish.SkillTagBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.setBgDrawable
import com.lanbevel.bjser.ext.setColor
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.CustomImageView
import com.lanbevel.bjser.widget.CustomRecycle
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import me.shaohui.bottomdialog.BottomDialog

class ModifySkillTagActivity : BaseActivity(){
    override fun getLayoutId(): Int {
        return R.layout.activity_modify_skill_tag
    }
    /**
     * Read from the intent with 0 as the default, and sent as a string in both the load and the
     * update request.
     */
    private var skillId = 0

    /**
     * Full tag list from the server, null until a load succeeds. The delete handler searches it by
     * id to clear a tag's attributes.
     */
    internal var skillTagResult: MutableList<SkillTagBean.ResultBean>? = null
    /**
     * Tags chosen so far, in the order they were chosen. This same list instance is handed to the
     * adapter, so changing it and calling notifyDataSetChanged refreshes the RecyclerView.
     */
    private var selectTagList  : MutableList<SkillTagBean.ResultBean>? = null
    /**
     * One chip per loaded tag, in load order, searched by tagId when a deletion has to restore a
     * chip's unselected look.
     */
    internal var tvTagList : MutableList<TextView>? = null
    /**
     * Created on the first addTag call, not in setViews.
     */
    internal var tagAdapter: SkillApplyAddTagAdapter? = null

    override fun setViews(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.tvTitle).text = "修改技能标签"
        skillId = intent.getIntExtra("skillId",0)
        // Both lists are created before getSkillTag, so the addTag calls made during loading find
        // a non-null list.
        selectTagList = mutableListOf()
        tvTagList = mutableListOf()
        getSkillTag()
    }

    /**
     * get tag
     */
    private fun getSkillTag() {

        // Dismissed in both onSuccess and onError.
        showLoading()
        val map = mutableMapOf<String,String>()
        map["abilityId"] = skillId.toString()
        GoRequest.get(this, "https://api.skillhub.example/api/services/app/User/GetUserAbilityTags",map ,object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // If parsing fails, a toast is shown and an empty bean is built by reflection.
                // When its result is null, the forEach below is skipped and no chips are drawn.
                val skillTagBean: SkillTagBean = try {
                    JSON.parseObject(json, SkillTagBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    SkillTagBean::class.java.newInstance()
                }

                skillTagResult  = skillTagBean.result
                // A single params object, with 5dp margins on every side, is shared by all chips.
                val params =  LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(DensityUtil.dp2px(5f),DensityUtil.dp2px(5f),DensityUtil.dp2px(5f),DensityUtil.dp2px(5f))
                skillTagResult?.forEach {
                    val tv = TextView(ctx)
                    tv.text = it.tagName
                    tv.textSize = 12f
                    tv.layoutParams = params
                    tv.setPadding(DensityUtil.dp2px(15f), DensityUtil.dp2px(5f), DensityUtil.dp2px(15f), DensityUtil.dp2px(5f))
                    val tagMap = mutableMapOf<String, Any>()
                    tagMap["tagId"] = it.id
                    // Tags the server marks as checked are added to the selection at once and
                    // drawn filled, matching the chip's "isChecked" entry.
                    if (it.isCheck) {
                        tagMap["isChecked"] = true
                        addTag(it)
                        tv.setColor(R.color.bg_white)
                        tv.setBgDrawable(R.drawable.shape_oval_theme_bg)
                    } else {
                        tv.setColor("#444444")
                        tv.setBgDrawable(R.drawable.shape_oval_gray_border_bg)

                        tagMap["isChecked"] = false
                    }

                    tv.tag = tagMap
                    // The click only acts on an unselected chip: it marks it, fills it, adds the
                    // tag and opens the attribute dialog if the tag has attributes. Clicking a
                    // selected chip does nothing; removal goes through the delete icon in the
                    // list.
                    tv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val textView = v as TextView
                            val map1 = textView.tag as MutableMap<String, Any>
                            val isCheck = map1["isChecked"] as Boolean
                            if (!isCheck) {
                                map1["isChecked"] = true
                                textView.setBgDrawable(R.drawable.shape_oval_theme_bg)
                                textView.setColor(R.color.bg_white)
                                addTag(it)
                                if ((it.attributes?.size ?: 0) > 0) {
                                    showAttributes(it)
                                }
                            }

                        }
                    })

                    findViewById<FlowLayout>(R.id.tagList).addView(tv)
                    tvTagList?.add(tv)
                }
            }
            // Only the loading indicator is dismissed, so the chip area stays empty.
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    /**
     * add selected Tag
     */
    internal fun addTag(bean: SkillTagBean.ResultBean) {
        // Appended without a duplicate check; the callers only pass tags whose chip is not yet
        // checked.
        selectTagList?.add(bean)
        val rcvTagList = findViewById<CustomRecycle>(R.id.rcvTagList)
        // The list is shown once a first tag arrives, and the delete handler hides it again when
        // the list empties.
        if (rcvTagList.visibility == View.GONE) {
            findViewById<CustomRecycle>(R.id.rcvTagList).visible()
        }

        // The first call wires up the RecyclerView and its click handling. Later calls only
        // refresh, because the adapter already holds selectTagList.
        if (tagAdapter == null) {
            findViewById<CustomRecycle>(R.id.rcvTagList).isNestedScrollingEnabled = false
            findViewById<CustomRecycle>(R.id.rcvTagList).setHasFixedSize(true)
            tagAdapter = SkillApplyAddTagAdapter(ctx, selectTagList)
            findViewById<CustomRecycle>(R.id.rcvTagList).layoutManager = this.linearManager()
            findViewById<CustomRecycle>(R.id.rcvTagList).adapter = tagAdapter
            tagAdapter?.setOnItemClickListener { v, position ->
                when(v?.id) {
                    R.id.ivEdit -> {//标签属性
                        // position indexes selectTagList, which is the list the adapter displays.
                        val tagBean = selectTagList?.get(position)
                        val attributesSize = tagBean?.attributes?.size ?: 0
                        if (attributesSize > 0) {
                            showAttributes(tagBean)
                        }else {
                            showShort("该标签没有可选择的属性")
                        }
                    }

                    R.id.ivDelete -> {//删除标签
                        val tagBean = selectTagList?.get(position)
                        //找到选择的标签, 清除其已选属性
                        skillTagResult?.find { tagBean != null && tagBean.id == it.id }?.attributes?.forEach {
                            it.isCheck = false
                        }
                        if (tagBean != null) {
                            selectTagList?.remove(tagBean)
                        }

                        tagAdapter?.notifyDataSetChanged()
                        // Finds the chip whose stored tagId matches the deleted tag, restores its
                        // unselected look and state, and stops at the first match.
                        tvTagList?.let {
                            for (tv in it) {
                                val map = tv.tag as MutableMap<String, Any>
                                val tagId = map["tagId"] as Int
                                if (tagBean != null && tagBean.id == tagId) {
                                    map["isChecked"] = false
                                    tv.setColor("#444444")
                                    tv.setBgDrawable(R.drawable.shape_oval_gray_border_bg)
                                    break
                                }
                            }
                        }


                        // Hides the list once the last tag is removed.
                        if ((selectTagList?.size ?: 0) == 0) {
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
     * show tag attributes list
     * */
    internal fun showAttributes(bean: SkillTagBean.ResultBean?) {

        // The dialog changes these attribute beans in place. They are the same objects held in
        // selectTagList, so modifySkillTag later sees the changes.
        val attributesBeanList = bean?.attributes
        val dialog = BottomDialog.create(supportFragmentManager)
        dialog.setViewListener(object : BottomDialog.ViewListener {
            override fun bindView(v: View) {
                val tvClose = v.findViewById<TextView>(R.id.tvClose)
                val tvTagName = v.findViewById<TextView>(R.id.tvTagName)
                val tagList = v.findViewById<TagFlowLayout>(R.id.TagFlowAttributes)
                val tvSubmit = v.findViewById<TextView>(R.id.tvSubmit)

                // A working copy that starts with the attributes already checked and is toggled by
                // chip taps. It only takes effect on submit, so closing the dialog or tapping
                // outside it discards the changes.
                val attributesSelectList = mutableListOf<SkillTagBean.ResultBean.AttributesBean>()

                attributesBeanList?.forEach {
                    if (it.isCheck) {
                        attributesSelectList.add(it)
                    }
                }

                tvTagName.text(bean?.tagName)

                tvClose.setOnClickListener { dialog.dismiss() }
                tvSubmit.setOnClickListener {
                    // If the flow layout reports any selection, every flag is reset and then the
                    // entries in the working list are marked; otherwise all flags are cleared.
                    // Example: with attributes A, B and C where B is checked, tapping C gives a
                    // working list of [B, C], and submit marks B and C.
                    if (tagList.selectedList.size > 0) {
                        attributesBeanList?.forEach { it.isCheck = false }
                        attributesSelectList.forEach {
                            attributesBeanList?.firstOrNull { it1 -> it.id == it1.id }?.isCheck = true
                        }
                    }else {
                        attributesBeanList?.forEach { it.isCheck = false }
                    }

                    tagAdapter?.notifyDataSetChanged()
                    dialog.dismiss() }

                // Indexes of the attributes already checked, used to preselect their chips in the
                // TagFlowLayout.
                val selectedArray = mutableSetOf<Int>()
                attributesBeanList?.forEachIndexed { index, attributesBean ->
                    if (attributesBean.isCheck) {
                        selectedArray.add(index)
                    }
                }

                tagList.setMaxSelectCount(99)
                tagList.adapter = object : TagAdapter<SkillTagBean.ResultBean.AttributesBean>(attributesBeanList) {

                    override fun getView(p0: FlowLayout?, p1: Int, p2: SkillTagBean.ResultBean.AttributesBean?): View {

                        val tagview = inflate(R.layout.item_skill_tag_attributes_tag_list) as TextView
                        // A positive price is appended after the name. For example, name "Size"
                        // with price 5.0 shows as "Size (¥5.0)".
                        val price = p2?.price ?: 0.0
                        tagview.text(p2?.name)
                        if (price > 0) {
                            tagview.append(" (")
                            tagview.append("¥"+price)
                            tagview.append(")")
                        }

                        return tagview
                    }
                }

                if (!selectedArray.isEmpty()) {
                    tagList.adapter.setSelectedList(selectedArray)
                }

                // Toggles membership of the tapped bean in the working list by equality, and
                // returns true to mark the click as handled.
                tagList.setOnTagClickListener { view, position, parent ->
                    val selAttBean = attributesBeanList?.get(position)
                    if (selAttBean != null) {
                        if (attributesSelectList.contains(selAttBean)) {
                            attributesSelectList.remove(selAttBean)
                        }else {
                            attributesSelectList.add(selAttBean)
                        }
                    }
                    true
                }

            }

        }).setLayoutRes(R.layout.pop_item_skill_tag_attributes)             //设置dialog布局文件
                .setDimAmount(0.3f)                                                //设置dialog阴影透明度
                .setCancelOutside(true)                                            //点击dialog外部消失
                .show()
    }

    override fun setListeners() {
        findViewById<CustomImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.ivBack->{
                finish()
            }

            R.id.tvSubmit->{

                // Submitting needs at least one chosen tag; otherwise a short message is shown.
                if((selectTagList?.size ?: 0) > 0){
                    modifySkillTag()
                }else {
                    showShort("至少选择一个技能标签")
                }
            }
        }
    }

    /**
     * modify  skill tag
     */
    private fun modifySkillTag() {
        // Builds a body such as {abilityId:"5", tagAndAttributes:[{abilityTagId:3,
        // attributes:[7,9]}, {abilityTagId:4}]}.
        val map = mutableMapOf<String,Any>()
        map["abilityId"] = skillId.toString()

        val tagList = mutableListOf<Any>()

        selectTagList?.forEach {resultBean->
            val tagMap =  mutableMapOf<String,Any>()
            val attributesList = mutableListOf<Int>()
            tagMap["abilityTagId"] = resultBean.id

            resultBean.attributes?.forEach {attributesBean->
               if (attributesBean.isCheck) {
                   attributesList.add(attributesBean.id)
               }
            }
            // The "attributes" key is left out entirely for a tag with no checked attributes.
            if (attributesList.size > 0) {
                tagMap["attributes"] = attributesList
            }

            tagList.add(tagMap)
        }

        map["tagAndAttributes"] = tagList

        GoRequest.put(this,"https://api.skillhub.example/api/services/app/User/UpdateUserAbilityTag"
                ,map ,object : AsyncCallback{
            override fun onSuccess(json: String) {
                val bean = try {
                    JSON.parseObject(json, BaseDataBean::class.java)
                }catch (e:Exception){
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext,"数据解析异常")
                    e.printStackTrace()
                    BaseDataBean::class.java.newInstance()
                }

                // On success the screen closes; otherwise the server's error message is shown and
                // the user can submit again.
                if (bean.isSuccess) {
                    finish()
                }else {
                    showShort(bean.error.message)
                }
            }

            // Network errors are ignored and the screen stays open.
            override fun onError(json: Array<String>, code: Int) {
            }
        })
    }
}
