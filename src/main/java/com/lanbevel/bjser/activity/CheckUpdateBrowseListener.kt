/*
 * Sure-button handler for a forced update: it opens updateUrl in a browser but leaves the update
 * dialog showing.
 */
package com.lanbevel.bjser.activity

import android.view.View
import com.lanbevel.bjser.entity.VersionUpdateBean
import org.jetbrains.anko.browse

/**
 * 检查版本更新
 */
class CheckUpdateBrowseListener(
        private val callback: CheckUpdateCallback,
        private val bean: VersionUpdateBean
) : View.OnClickListener {
    override fun onClick(view: View) {
        callback.activity.browse(bean.result.version.updateUrl, false)
    }
}
