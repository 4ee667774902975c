/*
 * Lets the user pick skill tags, and optional attributes for each tag, for the one skill named in
 * the launching intent, then submits them with an order city to join that skill. setViews reads
 * the extras and starts getSkillTag, which adds one selectable chip per tag to tagList. Tapping a
 * chip calls addTag, which shows the choice in rcvTagList, and showAttributes, a bottom sheet that
 * flips the attribute isCheck flags on the same bean objects. skillTagResult, selectTagList and
 * tvTagList share those objects and views, and the delete handler keeps all three in step.
 * Submitting needs real-name certification and at least one tag; addSkillTeam then posts the tag
 * ids, the checked attribute ids and adcode.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.activity.CityListActivity
import com.lanbevel.bjser.adapter.publish_order.SkillApplyAddTagAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.BaseDataBean
import com.lanbevel.bjser.entity.taskpublish.SkillTagBean
import com.lanbevel.bjser.ext.color
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.setBgDrawable
import com.lanbevel.bjser.ext.setColor
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.user.RealNameActivity
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.SpannableStringUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.taskpublish.OtherDialog
import com.lanbevel.bjser.widget.taskpublish.RegretDialog
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_apply_add.*
import me.shaohui.bottomdialog.BottomDialog
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

//申请加入 技能
class ApplyAddActivity : BaseActivity() {
    /**
     * Filled once by getSkillTag. selectTagList holds these same ResultBean objects, so an isCheck
     * flag changed through either list is seen by both.
     */
    private var skillTagResult: List<SkillTagBean.ResultBean>? = null//获取到的所有技能标签

    /**
     * One chip per fetched tag, in response order. Each chip's tag is a map with "tagId" and
     * "isChecked", which the delete handler searches to reset the matching chip.
     */
    private var tvTagList: MutableList<TextView>? = null//添加的技能标签view容器
    /**
     * This same list instance is handed to SkillApplyAddTagAdapter, so the recycler view updates
     * by changing this list and then calling notifyDataSetChanged.
     */
    private var selectTagList: MutableList<SkillTagBean.ResultBean>? = null//选择的技能标签
    /**
     * Sent as abilityId by the tag request, the suggestion request and the join request.
     */
    private var skillId = 0//技能id
    private var skillName = ""//技能名
    private var tagAdapter:SkillApplyAddTagAdapter?=null
    /**
     * A positive value changes the submit button text and adds a "please wait" toast after a
     * successful join.
     */
    private var serviceFee=0.0
    /**
     * Sent as areaCode when joining. It starts as the app's current city code and is replaced by
     * the city picker's result.
     */
    private var adcode:String?=null
    @SuppressLint("SetTextI18n")
    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "加入共享者队伍"

        skillId = intent.getIntExtra("skillId", 0)
        skillName = intent.getStringExtra("skillName")
        serviceFee = intent.getDoubleExtra("serviceFee",0.0)


        if (serviceFee>0){
            tvSubmit.text="提交申请"
        }else{
            tvSubmit.text="提交"
        }
        val builder = SpannableStringUtils.getBuilder("想成为")
            .append(skillName).setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            .setForegroundColor(color(R.color.bg_theme))
            .append(" 技能共享者？选出您的技能标签！")
            .create()
        tvInfo.text = builder


        // Both callbacks of getSkillTag dismiss this loading indicator.
        showLoading()
        getSkillTag()


        tvRule.text = """1、以上技能标签并不意味着您可以全部胜任并顺利完成，切勿选择您无法完成的标签，避免无法完成而遭到客户的投诉，这样会严重影响您的信用指数，导致后期不能顺利或无法接单，切记切记。
            |2、如果您的技能服务不在或超过这些可选择的标签之内，请选择“新增技能标签"填写您能服务的内容，内容将在审核后完善并更新到技能标签中，${getString(R.string.app_name)}感谢您的支持与帮助，谢谢!
        """.trimMargin()


        selectTagList = ArrayList()
        tvTagList = ArrayList()

        // The city name is followed by an "order city" suffix. onActivityResult rebuilds the text
        // the same way.
        tvCity.text(MyApplication.app.city)
        tvCity.append("（接单城市）")
        adcode=MyApplication.app.cityCode
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        tvOther.setOnClickListener(this)
        tvSwitchCity.setOnClickListener(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_apply_add

    //技能标签
    private fun getSkillTag() {
        val params = mutableMapOf<String, String>()
        params["abilityId"] = skillId.toString()
        GoRequest.get(this@ApplyAddActivity,
            "https://api.example/api/services/app/User/GetUserAbilityTags",
            params,
            object : AsyncCallback {
                override fun onSuccess(json: String) {
                    dismissLoading()

                    //解析失败时提示并使用空对象
                    var baseDataBean: SkillTagBean = try {
                        JSON.parseObject(json, SkillTagBean::class.java)
                    } catch (e: Exception) {
                        ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                        e.printStackTrace()
                        SkillTagBean::class.java.newInstance()
                    }

                    skillTagResult = baseDataBean.result

                    // This one LayoutParams instance is shared by every chip and gives each a 5dp
                    // margin on all sides.
                    val sp=LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    val space = DensityUtil.dp2px(5f)
                    sp.setMargins(space,space,space,space)
                    skillTagResult?.forEach {skillTag->
                        val textView = TextView(ctx)
                        textView.text = skillTag.tagName
                        textView.textSize = 12f
                        textView.layoutParams=sp
                        textView.setPadding(DensityUtil.dp2px(15f), DensityUtil.dp2px(5f), DensityUtil.dp2px(15f), DensityUtil.dp2px(5f))
                        val map = mutableMapOf<String,Any?>()
                        map.put("tagId",skillTag.id)
                        // Tags the server marks as checked are preselected: they go into
                        // selectTagList through addTag and get the theme style, but the attribute
                        // sheet is not opened for them.
                        if (skillTag.isCheck) {
                            map.put("isChecked",true)
                            addTag(skillTag)
                            textView.setColor(R.color.bg_white)
                            textView.setBgDrawable(R.drawable.shape_oval_theme_bg)
                        } else {
                            textView.setColor("#444444")
                            textView.setBgDrawable(R.drawable.shape_oval_gray_border_bg)
                            map.put("isChecked",false)
                        }
                        textView.tag = map
                        // A tap only selects. A chip that is already selected ignores taps, and
                        // deselecting happens only through the delete icon in rcvTagList, which
                        // also resets this chip.
                        textView.setOnClickListener {
                            it as TextView
                            val map = it.tag as MutableMap<String,Any?>
                            if (!(map["isChecked"] as Boolean)) {
                                map.put("isChecked",true)
                                it.setBgDrawable(R.drawable.shape_oval_theme_bg)
                                it.setColor(R.color.bg_white)

                                addTag(skillTag)

                                // After selecting, the attribute sheet opens only when the tag has
                                // at least one attribute.
                                if ((skillTag.attributes?.size ?: 0) > 0) {//如果有属性,显示可供选择
                                    showAttributes(skillTag)
                                }
                            }
                        }

                        tagList.addView(textView)
                        tvTagList?.add(textView)
                    }
                }

                // On failure only the loading indicator is dismissed, so the screen shows no
                // chips.
                override fun onError(json: Array<String>, code: Int) {
                    dismissLoading()
                }
            })
    }

    //显示选中的标签
    internal fun addTag(resultBean: SkillTagBean.ResultBean) {
        selectTagList?.add(resultBean)

        if (rcvTagList.visibility == View.GONE) {
            rcvTagList.visible()
        }

        if(tagAdapter==null){
            rcvTagList.isNestedScrollingEnabled = false
            rcvTagList.setHasFixedSize(true)
            tagAdapter = SkillApplyAddTagAdapter(ctx,selectTagList)
            rcvTagList.layoutManager = linearManager()
            rcvTagList.adapter = tagAdapter
            // Positions index straight into selectTagList because the adapter displays that same
            // list.
            tagAdapter?.setOnItemClickListener{view,position->
                when(view?.id){
                    R.id.ivEdit->{
                        val bean = selectTagList?.get(position)
                        val size = bean?.attributes?.size ?: 0
                        if (size>0){
                            showAttributes(bean)
                        }else{
                            showShort("该标签没有可选择的属性")
                        }

                    }
                    R.id.ivDelete->{
                        val resultBean = selectTagList?.get(position)

                        //取消选定的属性
                        val skillTagResultBean = skillTagResult?.firstOrNull { resultBean!=null&&it.id == resultBean.id }
                        skillTagResultBean?.let {
                            it.attributes?.forEach {
                                it.isCheck=false
                            }
                        }

                        //移除删除的tag
                        if (resultBean != null) {
                            selectTagList?.remove(resultBean)
                        }
                        tagAdapter?.notifyDataSetChanged()
                        //改变tag的选中状态
                        tvTagList?.firstOrNull {
                            val map = it.tag as MutableMap<String,Any?>
                            resultBean != null&& map["tagId"] as Int == resultBean.id
                        }?.let {
                            val map = it.tag as MutableMap<String,Any?>
                            map["isChecked"]=false
                            it.setColor("#444444")
                            it.setBgDrawable(R.drawable.shape_oval_gray_border_bg)
                        }

                        // Hides the list once the last tag is removed. The next addTag call shows
                        // it again.
                        if ((selectTagList?.size ?: 0) == 0) {
                            rcvTagList.gone()
                        }
                    }
                }
            }
        }else{
            tagAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Builds the attribute bottom sheet for one tag. Confirming changes the tag's AttributesBean
     * objects in place, and addSkillTeam later reads those isCheck flags. Closing or tapping
     * outside changes nothing.
     */
    internal fun showAttributes(resultBean: SkillTagBean.ResultBean?) {
        var attributes = resultBean?.attributes
        val dialog = BottomDialog.create(supportFragmentManager)
        dialog.setViewListener(object : BottomDialog.ViewListener {
                override fun bindView(v: View) {
                    val tvClose = v.findViewById<TextView>(R.id.tvClose)
                    val tvTagName = v.findViewById<TextView>(R.id.tvTagName)
                    val TagFlowAttributes = v.findViewById<TagFlowLayout>(R.id.TagFlowAttributes)
                    val tvSubmit = v.findViewById<TextView>(R.id.tvSubmit)

                    // Taps made while this sheet is open. A second tap on the same attribute
                    // removes it again, so the list ends up holding the attributes whose flags
                    // should flip.
                    var checkAttributes = ArrayList<SkillTagBean.ResultBean.AttributesBean?>()//当前选择的tag,未确定
                    tvTagName.text(resultBean?.tagName)
                    tvClose.setOnClickListener { dialog.dismiss() }
                    tvSubmit.setOnClickListener {
                        // With at least one attribute selected, each tapped attribute has its
                        // isCheck flipped and untapped flags stay as they are; with none selected,
                        // every flag of this tag is cleared.
                        if (TagFlowAttributes.selectedList.size>0){
                            checkAttributes.forEach {bean->
                                attributes?.let { list ->
                                    for (it1 in list) {
                                        if (bean!=null&&bean.id==it1.id){
                                            it1.isCheck=!it1.isCheck
                                            break
                                        }
                                    }
                                }
                            }
                        }else{
                            attributes?.forEach {
                                it.isCheck=false
                            }
                        }


                        // The selected-tag list redraws so it shows the new attribute state.
                        tagAdapter?.notifyDataSetChanged()

                        dialog.dismiss()
                    }

                    // Indices of the attributes already checked. They preselect the matching items
                    // in the flow layout, so the sheet opens showing the current flags. Example:
                    // with A checked and B unchecked, the set is {0}. If the user then taps B,
                    // checkAttributes is [B], the flow layout has two selected items, B is flipped
                    // and both are checked.
                    val mutableSetOf = mutableSetOf<Int>()
                    attributes?.forEachIndexed {index,bean->
                        if(bean.isCheck){
                            mutableSetOf.add(index)
                        }
                    }

                    // The limit of 99 lets any number of attributes be selected at once.
                    TagFlowAttributes.setMaxSelectCount(99)
                    TagFlowAttributes.adapter = object : TagAdapter<SkillTagBean.ResultBean.AttributesBean>(attributes) {
                        override fun getView(
                            parent: FlowLayout?,
                            position: Int,
                            t: SkillTagBean.ResultBean.AttributesBean?
                        ): View {

                            val textView = inflate(R.layout.item_skill_tag_attributes_tag_list) as TextView
                            // The price is appended as " (¥price)" only when it is above zero. For
                            // example, name "Tile" with price 30.0 is shown as "Tile (¥30.0)",
                            // while price 0.0 shows only "Tile".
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

                    if (mutableSetOf.isNotEmpty())
                        TagFlowAttributes.adapter.setSelectedList(mutableSetOf)

                    TagFlowAttributes.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener{
                        override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                            // Records the tap by toggling its membership in checkAttributes. The
                            // return value is true in every case.
                            var s = attributes?.get(position)
                            if (checkAttributes.contains(s)){
                                checkAttributes.remove(s)
                            }else{
                                checkAttributes.add(s)
                            }

                            return true
                        }

                    })
                }
            })
            .setLayoutRes(R.layout.pop_item_skill_tag_attributes)
            .setDimAmount(0.3f)
            .setCancelOutside(true)
            .show()
    }

    /**
     * Handles the back, suggest-tag, submit and switch-city clicks registered in setListeners.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {//返回
                finish()
            }
            R.id.tvOther -> {
                // Dialog for suggesting a new tag. Non-empty text goes to submitServer, and the
                // dialog closes at once without waiting for the response.
                OtherDialog(ctx).apply {
                    val text = SpannableStringUtils.getBuilder("您希望为")
                        .append(skillName).setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        .setForegroundColor(color(R.color.bg_theme))
                        .append("增加什么技能标签？")
                        .create()
                    tvTitle.text = text

                    etContent.hint="请详细描述 $skillName 还可以提供什么其他服务并提交，客服稍后会联系您。"
                    tvCancel.setOnClickListener { dismiss() }
                    tvSubmit.setOnClickListener {
                        val text = etContent.text()
                        if (text.isNotEmpty()){
                            submitServer(text)
                            dismiss()
                        }else{
                            showShort("输入不能为空")
                        }
                    }
                }.show()
            }
            R.id.tvSubmit->{//提交申请
                // Users who are not certified get a dialog leading to RealNameActivity instead.
                // Certified users need at least one selected tag before addSkillTeam runs.
                if (MyApplication.app.isCertified()) {
                    if ((selectTagList?.size ?: 0) > 0) addSkillTeam() else showShort("必须选择至少一个技能标签")
                } else {
                    RegretDialog(ctx).apply {
                        tvTitle.text = "很遗憾"
                        tvInfo.text = "您暂未进行实名认证，不能加入技能，请再通过实名认证后进行此操作。"
                        tvSure.text = "去认证"
                        tvCancel.setOnClickListener { dismiss() }
                        tvSure.setOnClickListener {
                            startActivity<RealNameActivity>()
                            dismiss()
                        }
                    }.show()
                }
            }
            R.id.tvSwitchCity -> {//切换城市
                // The picked city comes back through onActivityResult with this request code.
                startActivityForResult<CityListActivity>(REQUEST_CODE_SELECT_CITY)
            }
        }
    }

    /**
     * Posts the suggested tag name with abilityId. On success the whole screen finishes without a
     * result code. On a server error, the error message is shown.
     */
    private fun submitServer(text: String) {
        showLoading()
        val map = mutableMapOf<String,Any>()
        map["tagName"]=text
        map["abilityId"]=skillId
        GoRequest.postJson(this,"https://api.example/api/services/app/AbilityTag/SuggestTagAsync",map,object :AsyncCallback{
            override fun onSuccess(json: String) {
                dismissLoading()
                // If parsing fails, a freshly created BaseDataBean is used, and its isSuccess
                // decides between finishing and showing the error.
                val baseDataBean: BaseDataBean = try {
                    JSON.parseObject(json, BaseDataBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    BaseDataBean::class.java.newInstance()
                }
                if (baseDataBean.isSuccess){
                    finish()
                }else{
                    showShort(baseDataBean.error.message)
                }

            }

            // On a network failure only the loading indicator is dismissed, so the user can try
            // again.
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

        })
    }

    //加入队伍
    private fun addSkillTeam() {
        // Builds one entry per selected tag, in the order the tags were selected, and posts them
        // with abilityId and adcode.
        showLoading()
        val params = mutableMapOf<String, Any?>()
        params["abilityId"] = skillId.toString()
        params["areaCode"] = adcode

        // Example: tag 7 with attribute 3 checked and attribute 4 unchecked, plus tag 9 with
        // nothing checked, gives [{abilityTagId: 7, attributes: [3]}, {abilityTagId: 9}]. The
        // "attributes" key is left out when no attribute is checked.
        val resultList = mutableListOf<Map<String,Any?>>()
        selectTagList?.forEach {
            val map = mutableMapOf<String, Any?>()
            val ids = arrayListOf<Int?>()

            map["abilityTagId"] = it.id
            it.attributes?.forEach {
                if (it.isCheck) {//选中属性
                    ids.add(it.id)
                }
            }
            if (ids.size > 0)
                map["attributes"] = ids

            resultList.add(map)

        }
        params["tagAndAttributes"] = resultList

        GoRequest.postJson(this, "https://api.example/api/services/app/User/JoinAbilityAsync", params, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                var baseDataBean: BaseDataBean = try {
                    JSON.parseObject(json, BaseDataBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    BaseDataBean::class.java.newInstance()
                }

                // A positive serviceFee adds the "please wait" toast. In every success case the
                // screen returns RESULT_OK and finishes.
                if (baseDataBean.isSuccess) {
                    if (serviceFee>0)
                        showLong("您的申请已提交，请耐心等待")
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showShort(baseDataBean.error.message)
                }
            }

            // On a network failure only the loading indicator is dismissed, and the selection
            // stays as it is.
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    /**
     * Only RESULT_OK from the city picker updates adcode and the city text. A cancel keeps the
     * previous city.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            REQUEST_CODE_SELECT_CITY->{
                if (resultCode==Activity.RESULT_OK){
                    adcode = data?.getStringExtra("adcode")
                    tvCity.text(data?.getStringExtra("city"))
                    tvCity.append("（接单城市）")

                }
            }
        }
    }
    companion object {
        /**
         * Request code for CityListActivity. It is matched in onActivityResult.
         */
        const val REQUEST_CODE_SELECT_CITY = 0
    }
}
