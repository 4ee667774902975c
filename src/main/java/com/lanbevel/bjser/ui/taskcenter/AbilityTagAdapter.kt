/*
 * Supplies the flow layout with one TextView per ability tag, inflated through the activity held
 * by the task-detail callback and labelled with that tag's name, taken from the list handed to the
 * TagAdapter base.
 */
package com.lanbevel.bjser.ui.taskcenter

import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean
import com.lanbevel.bjser.ext.inflate
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * 能力标签 适配器
 */
class AbilityTagAdapter(private val callback: GetTaskDetailCallback, abilityTags: List<*>, tags: List<TaskDeatilBean.ResultBean.AbilityTagsBean>) : TagAdapter<TaskDeatilBean.ResultBean.AbilityTagsBean>(tags) {
    override fun getView(parent: FlowLayout?, position: Int, t: TaskDeatilBean.ResultBean.AbilityTagsBean?): View {
        // A fresh view is inflated for every position with no reuse, and the cast requires the
        // layout's root to be a TextView.
        val tvAbilityTag: TextView = callback.activity.inflate(R.layout.item_task_detail_tag_list) as TextView
        // A null tag sets null text, which a TextView shows as empty.
        tvAbilityTag.text = t?.tagName
        return tvAbilityTag
    }
}
