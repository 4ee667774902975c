/*
 * Tag search screen that lists recently used tags from a local LitePal table and hot tags from a
 * server request, and hosts a WebView page that runs keyword search and reports the chosen tag
 * back through a JavaScript bridge named "Android". setViews reads history first, then starts the
 * hot-tag request, and that request loads the web page whether it succeeds or fails. Choosing a
 * hot tag or a web result upserts the tag into the history table by tagId with the current time,
 * then opens TaskEditActivity and finishes. Choosing a history tag only navigates. The search
 * button hands the typed key to the page by loading a javascript: URL.
 */
package com.lanbevel.bjser.ui.publish_order

import android.annotation.SuppressLint
import android.content.ContentValues
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.db.TagDBBean
import com.lanbevel.bjser.entity.taskpublish.HotTagBean
import com.lanbevel.bjser.entity.taskpublish.SearchTagBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.SoftKeyboardUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.ClearEditText
import com.lanbevel.bjser.widget.SureOrCancelDialog
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import org.litepal.LitePal

//搜索页面
class SearchActivity : BaseActivity() {

    /**
     * These three fields hold the values of the tag clicked most recently, and each hot or history
     * tag click overwrites them.
     */
    private var tagName = ""
    private var tagId = 0
    private var abilityId = 0
    /**
     * These hold the last tapped view in each flow, so that a click in one flow can clear the
     * selected state in the other.
     */
    private var historyTagView: View? = null
    private var hotTagView: View? = null

    /**
     * This stays null until the hot-tag request succeeds, and a click position in tagLayout
     * indexes into it.
     */
    private var hotTagList: MutableList<HotTagBean.ResultBean>? =null
    /**
     * getHistory rebuilds this list, and a click position in historyTag indexes into it.
     */
    private var historyList: MutableList<HotTagBean.ResultBean>? =null

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    /**
     * History is read synchronously from the database before the hot-tag request starts, so the
     * history section is filled without waiting on the network.
     */
    override fun setViews(savedInstanceState: Bundle?) {
        //设置历史
        getHistory()
        //获取热门标签
        showLoading()
        getHotTag()

    }


    //AndroidJavaScript 在 Android里面就是 addJavascriptInterface
    private inner class AndroidJsInterface {

        //js的方法名 Android这面就是接口回调
        @JavascriptInterface//必须加上@JavascriptInterface这个标签
        fun transferData(json: String) {
            var bean: SearchTagBean
            try {
                bean = JSON.parseObject(json, SearchTagBean::class.java)
            } catch (e: Exception) {
                ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                e.printStackTrace()
                // On a parse failure an instance from the no-argument constructor is used, and if
                // its tagList is null or empty the method returns at the check below.
                bean = SearchTagBean::class.java.newInstance()
            }
            abilityId = bean.abilityId
            val abilityName = bean.abilityName
            val tagBeanList = bean.tagList
            // Only the first entry of tagList is used, and later entries are ignored.
            if (tagBeanList.isNullOrEmpty()) return
            val tagId = tagBeanList[0].id
            val tagName = tagBeanList[0].tagName
            //点击标签跳转数据库增加数据
            if (LitePal.select("tagId").where("tagId = ?", tagId.toString()).find(TagDBBean::class.java).size == 0) {
                //不存在，直接保存
                TagDBBean(tagName,abilityId,tagId,System.currentTimeMillis(),abilityName).save()
            } else {
                //存在，修改时间
                val toDate = ContentValues()
                toDate.put("date", System.currentTimeMillis())
                LitePal.updateAll(TagDBBean::class.java, toDate, "tagId = ?", tagId.toString())
            }
            // These extra keys are what TaskEditActivity receives. The tag name is not passed.
            startActivity<TaskEditActivity>(
                "skillName" to abilityName,
                "skillId" to abilityId,
                "tagId" to tagId
            )
            // Finishing means that pressing back in the editor does not return to this screen.
            finish()

        }


    }

    /**
     * The tvAgain refresh button also calls this, so every refresh repeats the whole load,
     * including the WebView setup.
     */
    private fun getHotTag() {
        val url = "https://api.service.example/api/services/app/AbilityTag/GetHotAbilityTag"
        GoRequest.get(this, url, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                var bean: HotTagBean
                try {
                    bean = JSON.parseObject(json, HotTagBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    bean = HotTagBean::class.java.newInstance()
                }
                // The web page is loaded once the hot-tag request completes, and again on every
                // refresh. The loading indicator shown earlier is dismissed by
                // onProgressChanged once progress reaches 100.
                loadWebView()
                // The list is replaced as a whole, and setHotTagAdapter then builds a new adapter
                // around it.
                hotTagList = bean.result
                setHotTagAdapter()
            }

            override fun onError(json: Array<String>, code: Int) {
                // On error the indicator is dismissed here, and the page is still loaded for search.
                dismissLoading()
                loadWebView()
            }
        })

    }

    /**
     * 标签适配器
     */
    private fun setHotTagAdapter() {
        // A new adapter is assigned on every call instead of notifying the existing one, so the
        // flow is always rebuilt from the current hotTagList.
        val tagLayout = findViewById<TagFlowLayout>(R.id.tagLayout)

        tagLayout.adapter = object : TagAdapter<HotTagBean.ResultBean>(hotTagList) {
            override fun getView(parent: FlowLayout?, position: Int, t: HotTagBean.ResultBean?): View {
                val tvContent = inflate(R.layout.item_search_tag_list) as TextView
                tvContent.text = t?.tagName
                return tvContent
            }
        }
    }


    private fun getHistory() {
        // The list is reset first, so repeated calls do not duplicate entries.
        historyList = mutableListOf()
        //获取历史记录的标签
        val tagDBBeanList = LitePal
            .limit(10)
            .offset(0)
            .order("date desc")
            .find(TagDBBean::class.java)

        // When the table is empty, both the header row and the flow are hidden and historyList
        // stays empty.
        if (tagDBBeanList.size <= 0) {
            //没有历史记录
            findViewById<RelativeLayout>(R.id.rlHistory).visibility = View.GONE
            findViewById<TagFlowLayout>(R.id.historyTag).visibility = View.GONE
            return
        }
        // Each database row is mapped to the same item type the hot list uses, so both flows share
        // one adapter layout and the same click fields. The stored tag field becomes tagName.
        tagDBBeanList.forEach {  tagDBBean ->
                HotTagBean.ResultBean().let {
                    it.id = tagDBBean.tagId
                    it.abilityId = tagDBBean.abilityId
                    it.tagName = tagDBBean.tag
                    it.abilityName = tagDBBean.abilityName
                    historyList?.add(it)
                }
        }

        findViewById<TagFlowLayout>(R.id.historyTag).adapter =
            object : TagAdapter<HotTagBean.ResultBean>(historyList) {
                override fun getView(parent: FlowLayout?, position: Int, t: HotTagBean.ResultBean?): View {
                    val tvContent = inflate(R.layout.item_search_tag_list) as TextView
                    tvContent.text = t?.tagName
                    return tvContent
                }
            }
    }


    override fun setListeners() {
        findViewById<TextView>(R.id.tvAgain).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSearch).setOnClickListener(this)
        findViewById<TextView>(R.id.tvDeleteAll).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TagFlowLayout>(R.id.tagLayout).setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout?): Boolean {

                //进入这个编辑页，把上个页面选中的状态去掉
                historyTagView?.isSelected = false
                findViewById<TagFlowLayout>(R.id.historyTag)?.adapter?.notifyDataChanged()

                hotTagView = view
                // hotTagName may be null, and it is saved as is. Each field below falls back to 0
                // or "" when hotTagList is null.
                val hotTagName = hotTagList?.get(position)?.tagName
                abilityId = hotTagList?.get(position)?.abilityId ?: 0
                tagId = hotTagList?.get(position)?.id ?: 0
                tagName = hotTagList?.get(position)?.tagName ?: ""
                val abilityName = hotTagList?.get(position)?.abilityName ?: ""

                //点击标签跳转数据库增加数据
                if (LitePal.select("tagId")
                        .where("tagId = ?", tagId.toString())
                        .find(TagDBBean::class.java).size == 0) {
                    //不存在，直接保存
                    TagDBBean(
                        hotTagName,
                        abilityId,
                        tagId,
                        System.currentTimeMillis(),
                        abilityName
                    ).save()
                } else {
                    //存在，修改时间
                    val toDate = ContentValues()
                    toDate.put("date", System.currentTimeMillis())
                    LitePal.updateAll(
                        TagDBBean::class.java,
                        toDate,
                        "tagId = ?",
                        tagId.toString()
                    )
                }

                startActivity<TaskEditActivity>(
                    "skillName" to abilityName,
                    "skillId" to abilityId,
                    "tagId" to tagId
                )
                finish()

                // Returning true marks the click as handled by this listener.
                return true

            }

        })

        findViewById<TagFlowLayout>(R.id.historyTag).setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout?): Boolean {

                // A history click does not write to the database, so the stored date of this tag
                // is left unchanged.
                historyTagView = view

                hotTagView?.isSelected = false
                findViewById<TagFlowLayout>(R.id.tagLayout)?.adapter?.notifyDataChanged()


                // The same fields as in the hot-tag click are filled, here from historyList, with
                // 0 or "" when it is null.
                abilityId = historyList?.get(position)?.abilityId ?: 0
                tagId = historyList?.get(position)?.id ?: 0
                tagName = historyList?.get(position)?.tagName ?: ""
                val abilityName = historyList?.get(position)?.abilityName ?: ""

                //点击这个标签跳入编辑页面
                startActivity<TaskEditActivity>(
                    "skillName" to abilityName,
                    "skillId" to abilityId,
                    "tagId" to tagId
                )
                finish()
                return true

            }

        })

        // Any touch on the scroll area hides the keyboard. Returning false lets the ScrollView
        // still scroll.
        findViewById<ScrollView>(R.id.scrollView).setOnTouchListener { v, event ->
            SoftKeyboardUtils.hide(this)
            return@setOnTouchListener false
        }

        findViewById<ClearEditText>(R.id.etKey).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the text switches back to the hot section. Typing does not switch to
                // search, which only happens from tvSearch.
                if (s.toString().isEmpty()) {
                    findViewById<LinearLayout>(R.id.llHot).visible()
                    findViewById<LinearLayout>(R.id.llSearch).gone()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            //刷新
            R.id.tvAgain -> getHotTag()
            //搜索
            R.id.tvSearch -> {
                // With an empty key, the sections stay as they are and a prompt is shown instead.
                val key = findViewById<ClearEditText>(R.id.etKey).text()
                if (key.isNotEmpty()) {
                    findViewById<LinearLayout>(R.id.llHot).gone()
                    findViewById<LinearLayout>(R.id.llSearch).visible()
                    getSkillTag(key)
                } else {
                    showShort("请输入关键词")
                }
            }
            //清空
            R.id.tvDeleteAll -> {
                // Confirming deletes every history row and hides the history views. Cancel only
                // closes the dialog.
                val dialog = SureOrCancelDialog(ctx)
                dialog.setContent("是否清空历史记录")
                dialog.setSure("清空")
                dialog.tvCancel.setOnClickListener { dialog.dismiss() }
                dialog.tvSure.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        //清空标签数据库
                        LitePal.deleteAll(TagDBBean::class.java)
                        findViewById<RelativeLayout>(R.id.rlHistory).gone()
                        findViewById<TagFlowLayout>(R.id.historyTag).gone()
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebView() {
        // Every call reapplies these settings and registers the bridge again on the same WebView.
        val webSettings = findViewById<WebView>(R.id.webView).settings
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.javaScriptEnabled = true

        //与js交互
        //第二个参数是js的方法的前缀 js的方法命名一般都是Android.JS方法名字
            findViewById<WebView>(R.id.webView).addJavascriptInterface(AndroidJsInterface(), "Android")
        webSettings.loadsImagesAutomatically = true // 支持自动加载图片
        // LOAD_NO_CACHE makes the page load from the network every time.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.loadWithOverviewMode = true// 缩放至屏幕的大小
        //开启 DOM storage API 功能
        webSettings.domStorageEnabled = true
        //开启 database storage API 功能
        webSettings.databaseEnabled = true

        webSettings.useWideViewPort = true
        findViewById<WebView>(R.id.webView).keepScreenOn = true

        // With a WebViewClient set, links the page navigates to open inside this WebView.
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {}
        findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            // A page alert() is shown as a toast and confirmed right away, and returning true
            // means no alert dialog is shown.
            override fun onJsAlert(webView: WebView?, url: String?, message: String?, jsResult: JsResult?): Boolean {
                showShort(message?:"")
                jsResult?.confirm()
                return true
            }

            override fun onProgressChanged(webView: WebView?, progress: Int) {
                super.onProgressChanged(webView, progress)
                // Any progress below 100 shows the loading indicator, and reaching 100 dismisses
                // it. This is the dismissal that the success path of getHotTag relies on.
                if (progress != 100) {
                    showLoading()
                } else {
                    dismissLoading()
                }
            }
        }
        //WebView加载web资源
        findViewById<WebView>(R.id.webView).loadUrl("https://www.service.example/tagsearch/#/")
    }

    override fun onResume() {
        super.onResume()
        // The activity lifecycle is forwarded so the WebView pauses and resumes along with the
        // screen.
        findViewById<WebView>(R.id.webView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<WebView>(R.id.webView).onPause()
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy runs.
        findViewById<WebView>(R.id.webView).destroy()
        super.onDestroy()
    }

    /**
     * 获取整串标签
     */
    private fun getSkillTag(key: String) {
        // javascript:方法名（参数），关键词转义为JS字符串字面量
        val callMethod = "javascript:getAbilityTag(${JSONObject.quote(key)})"
        // As an example, the key a"b is quoted to "a\"b", which gives
        // javascript:getAbilityTag("a\"b"). The page then runs the search and reports back through
        // transferData.
        findViewById<WebView>(R.id.webView).loadUrl(callMethod)
    }

}
