/*
 * Shows a searchable list of abilities from the server and lets the user either apply to join one
 * or open one already joined. setViews starts an unfiltered fetch, and each edit of the search
 * field fetches again with the field text as keyword. A response is used only if its keyword still
 * matches the field; it then replaces result and gets a new adapter. Tapping an item stores its
 * index in pos, so that onActivityResult can mark that item joined once the apply screen returns
 * RESULT_OK.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.receiving_order.SkillListAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.taskpublish.SkillBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest

import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.activity_me_add.*
import org.jetbrains.anko.internals.AnkoInternals

class MeAddActivity : BaseActivity() {

    /**
     * The list from the last accepted response; the adapter is built on it, and onActivityResult
     * changes an entry's join flag in place.
     */
    private var result: MutableList<SkillBean.ResultBean>? = null
    private var adapter: SkillListAdapter? = null
    /**
     * The index of the last tapped item, kept across the trip to ApplyAddActivity.
     */
    private var pos:Int = 0

    companion object {
        private const val REQUEST_CODE_ADD = 1
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_me_add
    }

    override fun setViews(savedInstanceState: Bundle?) {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "加入共享者"
        showLoading()
        getSkillList()
    }

    /**
     * An empty keyword sends no keyWord parameter. One request asks for page 1 with up to 200
     * items, and no further pages are loaded here.
     */
    private fun getSkillList(keyWord: String = "") {
        val map = LinkedHashMap<String, String>()
        map["pageIndex"] = "1"
        map["pageSize"] = "200"
        map["judgeMyJoin"] = "true"
        if (keyWord.isNotEmpty()) {
            map["keyWord"] = keyWord
        }
        GoRequest.get(this, "https://api.service-platform.example/api/services/app/Ability/GetAbilityList", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // Drops responses that arrive out of order. For example, typing "ab" sends
                // requests for "a" and "ab"; if the "a" reply arrives after the field already
                // reads "ab", it is ignored, although the loading indicator was already dismissed.
                if (keyWord != etSearch.text.toString()) return
                // On a parse failure the user sees a toast and an empty bean is made by
                // reflection, so the list is replaced only if that bean reports success.
                val bean: SkillBean = try {
                    JSON.parseObject(json, SkillBean::class.java)!!
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    SkillBean::class.java.newInstance()
                }
                if (bean.isSuccess) {
                    result = bean.result
                    setAdapter()
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

        })
    }

    private fun setAdapter() {
        // A fresh adapter and click listener are set on every accepted response, so the listener
        // always reads the current result.
        adapter = SkillListAdapter(result, ctx)
        rcvSkillList.adapter = adapter
        rcvSkillList.onItemClickListener = AdapterView.OnItemClickListener { _, _, p2, _ ->
            val item: SkillBean.ResultBean? = result?.get(p2)
            // A missing join flag counts as not joined and leads to the apply screen.
            val isJoin: Boolean = item?.isIsJoin?:false
            pos = p2
            val bundle = Bundle()
            // Missing id or fee fall back to 0 in the bundle passed to the apply screen.
            bundle.putInt("skillId", item?.id?:0)
            bundle.putString("skillName", item?.name)
            bundle.putString("skillUrl", item?.iconUrl)
            bundle.putDouble("serviceFee", item?.serviceFee?:0.0)
            if (!isJoin) {
                openActivityForResult(ApplyAddActivity::class.java, bundle, REQUEST_CODE_ADD)
            } else {
                // Already-joined items skip the bundle and open the ability screen with only its
                // id.
                AnkoInternals.internalStartActivity(this, ReceivingAbilityActivity::class.java, arrayOf(Pair("abilityId", item?.id)))
            }
        }
    }

    override fun setListeners() {
        activity_me_add.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //比较Activity根布局与当前布局的大小
                val heightDiff: Int = activity_me_add.rootView.height - activity_me_add.height
                // The root view taller than the activity layout by more than 200dp (converted to
                // pixels) hides the top image and scrolls back to the top; otherwise the image is
                // shown again.
                if (heightDiff > DensityUtil.dp2px(200f)) {
                    ivTop.gone()
                    scrollView.smoothScrollTo(0, 0)
                } else {
                    ivTop.visible()
                }
            }
        })
        // Each change, including clearing the field, sends a new request; the check in onSuccess
        // keeps only the latest one.
        etSearch.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val keyWord = s.toString()
                getSkillList(keyWord)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the apply screen flips the flag, and only for the item at pos,
        // then redraws the list.
        if (requestCode == REQUEST_CODE_ADD) {
            if (resultCode == RESULT_OK) {
                result?.get(pos)?.isIsJoin = true
                adapter?.notifyDataSetChanged()
            }
        }
    }
}
