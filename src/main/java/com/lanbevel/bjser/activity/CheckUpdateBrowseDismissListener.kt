/*
 * Sure-button handler for a non-forced update: it opens the version's updateUrl in a browser
 * through the callback's activity, then dismisses the update dialog.
 */
package com.lanbevel.bjser.activity

import android.view.View
import com.lanbevel.bjser.entity.VersionUpdateBean
import com.lanbevel.bjser.widget.UpdateDialog
import org.jetbrains.anko.browse

class CheckUpdateBrowseDismissListener(
        private val callback: CheckUpdateCallback,
        private val bean: VersionUpdateBean,
        private val dialog: UpdateDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        callback.activity.browse(bean.result.version.updateUrl, false)
        dialog.dismiss()
    }
}
