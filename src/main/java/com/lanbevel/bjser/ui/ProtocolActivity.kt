/*
 * Shows one of a fixed set of web pages, picked by the "name" string extra, inside the layout's
 * WebView. setViews reads the extra and passes it to setWebView, which maps it to a page address
 * and configures the view. It then installs clients that keep link navigation inside the view,
 * copy the page title into tvTitle and drive the base activity's loading indicator from load
 * progress. The activity forwards its resume, pause and destroy calls to the WebView. Both the
 * on-screen back arrow and the hardware back key step back through WebView history before closing
 * the screen.
 */
package com.lanbevel.bjser.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.ext.text
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import kotlinx.android.synthetic.main.activity_protocol.*

/**
 * ClassName:       ProtocolActivity
 * Package:         com.lanbevel.bjser.ui
 * Description:     协议和使用指南页面
 */
class ProtocolActivity : BaseActivity() {
    override fun setViews(savedInstanceState: Bundle?) {
        val name = intent.getStringExtra("name")
        // This placeholder stays until onReceivedTitle replaces it with the loaded page's own
        // title.
        tvTitle.text = "加载中..."
        setWebView(name)
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onDestroy() {
        // The WebView is destroyed first, and only then does the base activity run its own
        // teardown.
        webView.destroy()
        super.onDestroy()
    }

    private fun setWebView(name: String?) {
        // Each listed title maps to its own page. A null extra or any unlisted name, for example
        // "关于我们", falls to the else branch and opens the same page as "用户服务协议".
        val mUrl = when (name) {
            "使用指南" -> "https://www.sample-site.example/docs/20190320/"

            "学习推广" -> "https://www.sample-site.example/pact/promotion.html"

            "用户服务协议" -> "https://www.sample-site.example/pact/userpact.html"

            "C币服务协议" -> "https://www.sample-site.example/pact/c_coin.html"

            "诚信金服务协议" -> "https://www.sample-site.example/pact/greditgold.html"

            "常见问题" -> "https://www.sample-site.example/pact/commonproblem.html"

            "红包规则" -> "https://www.sample-site.example/packetrule/?tdsourcetag=s_pctim_aiomsg"

            "用户指南" -> "https://www.sample-site.example/guide/userguide.html"

            else -> "https://www.sample-site.example/pact/userpact.html"
        }

        val webSettings = webView.settings
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.allowFileAccess = true //文件权限
        webSettings.useWideViewPort = true
        webSettings.setSupportMultipleWindows(true) //多个页面
        webSettings.defaultTextEncodingName = "utf-8" //采用何种编码

        webSettings.setAppCacheEnabled(true)//设置缓存
        webSettings.domStorageEnabled = true
        webSettings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        // LOAD_NO_CACHE makes each load go to the network, whatever the app-cache settings above
        // allow.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE//不使用缓存

        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                //https证书错误时调用, 不加载证书无效的页面
                handler.cancel()
            }

            // Every clicked link is loaded into this same WebView, and returning true marks the
            // URL as handled here. Each followed link adds an entry to the history that canGoBack
            // later checks.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                //当点击h5页面中标签的链接 进行页面跳转的时候调用
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                //当页面加载完成时的监听事件
                super.onPageFinished(view, url)
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                //加载网页的标题
                super.onReceivedTitle(view, title)
                tvTitle.text(title)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                //加载进度的改变
                super.onProgressChanged(view, newProgress)
                // Any progress below 100 shows the loading indicator again, and only 100 dismisses
                // it, so the indicator reappears for every page followed inside the view.
                if (newProgress != 100) {
                    showLoading()
                } else {
                    dismissLoading()
                }
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                //当有 JS弹窗的时候调用
                return super.onJsAlert(webView, url, message, result)
            }
        }

        // Loading starts only after both clients are set, so the first page already reports its
        // title and progress.
        webView.loadUrl(mUrl)
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                // One tap goes back one page of WebView history, and the activity closes only once
                // there is no history left.
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    finish()
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When history exists, the key is consumed here. Otherwise finish is called and the
            // event still goes on to the base implementation.
            if (webView.canGoBack()) {
                webView.goBack()// 返回前一页面
                return true
            } else {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getLayoutId(): Int = R.layout.activity_protocol
}
