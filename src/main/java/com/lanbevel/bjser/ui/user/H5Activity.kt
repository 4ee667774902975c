/*
 * Hosts a WebView for the page passed as the "url" extra, with JavaScript and DOM storage on. The
 * bar title starts as a loading text and then follows each page title. The back button and the
 * back key step back through the page history before closing the screen.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.ext.text
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_h5.*

/**
 * Shows the page of the "url" extra; the title follows the page's title.
 */
class H5Activity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_h5

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "加载中..."
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Loads every link in this same WebView, so navigation builds the history that
            // onBackPressed walks back through.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                tvTitle.text(title)
            }
        }
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.ivBack) onBackPressed()
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else finish()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    // The WebView is destroyed before super.onDestroy, and its onResume and onPause follow the
    // activity's.
    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
