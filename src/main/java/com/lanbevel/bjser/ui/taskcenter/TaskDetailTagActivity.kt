/*
 * Shows the details of a task passed in the launching intent under the "result" key: skill name,
 * description, address, and a list of tags in a RecyclerView. setViews reads the extra once and
 * fills the views. Tapping the back icon finishes with a scale animation. Tapping the address
 * opens NavigationActivity with the task's coordinates. The hardware back key takes the same
 * finish path as the back icon.
 */
package com.lanbevel.bjser.ui.taskcenter

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.lanbevel.bjser.R
import com.lanbevel.bjser.activity.NavigationActivity
import com.lanbevel.bjser.adapter.publish_order.TaskDetailTagAdapter
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.text

import kotlinx.android.synthetic.main.activity_task_detail_tag.*
import org.jetbrains.anko.startActivity

class TaskDetailTagActivity : BaseActivity() {

    /**
     * Stays null when the intent has no "result" extra, so every later read goes through safe
     * calls.
     */
    private var result: TaskDeatilBean.ResultBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_task_detail_tag
    }

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "任务详情"
        // Because the cast is to a nullable type, a missing extra gives null instead of throwing;
        // an extra of another type still throws ClassCastException.
        result = intent.getSerializableExtra("result") as TaskDeatilBean.ResultBean?
        tvSkillName.text(result?.abilityName)
        tvDescription.text(result?.description)
        tvAddress.text(result?.position)
        // The tag list is passed as read, so the adapter receives null when result or its
        // tagAndAttributes is null.
        val adapter = TaskDetailTagAdapter(ctx, result?.tagAndAttributes)
        rcvTagList.layoutManager = linearManager()
        rcvTagList.setAdapter(adapter)
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvAddress.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
                overridePendingTransition(R.anim.anim_scale_in, R.anim.anim_scale_out)
            }
            R.id.tvAddress -> {
                val address = result?.position
                // Latitude, longitude and address are sent as they are, and each is null when
                // result is absent.
                startActivity<NavigationActivity>(
                    "latitude" to result?.latitude,
                    "longitude" to result?.longitude,
                    "address" to address
                )
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the ACTION_DOWN of the back key is consumed, so finish runs once per press with the
        // same exit animation as ivBack; every other key falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            finish()
            overridePendingTransition(R.anim.anim_scale_in, R.anim.anim_scale_out)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
