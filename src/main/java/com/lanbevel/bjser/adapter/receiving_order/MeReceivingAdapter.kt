/*
 * Binds task records to list rows that show a request sentence, either publishing details or the
 * taker's details depending on state, a coloured status badge and a flow of skill tags.
 * onBindViewHolder reads one record through getData and passes it to showLayout, setTaskState and
 * setTagNames, which touch separate views, so their order does not matter. Both branches of
 * showLayout set the visibility of all three containers and reload the avatar. Every branch of
 * setTaskState sets the badge text, the badge background and the description text. A recycled row
 * therefore has those views overwritten on each bind.
 */
package com.lanbevel.bjser.adapter.receiving_order

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.hedgehog.ratingbar.RatingBar
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.taskcenter.TaskCenterBean
import com.lanbevel.bjser.ext.color
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.setColor
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.ext.loadCircle
import com.lanbevel.bjser.utils.SpannableStringUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * The task list may be null and is handed unchanged to BaseRecyclerViewAdapter, which also
 * supplies context and getData.
 */
class MeReceivingAdapter(context: Context, taskList: List<TaskCenterBean.ResultBean>?) : BaseRecyclerViewAdapter<TaskCenterBean.ResultBean, MeReceivingAdapter.MyViewHolder>(context, taskList) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Every row uses the same layout whatever viewType is passed.
        val view = context.inflate(R.layout.item_task_center_list)
        return MyViewHolder(view)
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // getData may give null, and all reads below use safe calls. A null record therefore
        // yields empty ability and tag text, takes the non-publishing branch of showLayout and
        // reaches the else branch of setTaskState, which shows the completed label.
        val bean = getData(position)
        val abilityName = bean?.abilityName
                ?: ""
        val abilityTagNames = bean?.abilityTagNames ?: ""

        // The sentence is built from five pieces: a fixed lead-in, the ability name, a fixed
        // connector, the tag names and a fixed ending. Only the two record values are followed by
        // flag and theme-colour calls. The tag names appear here raw, still comma-separated, and
        // are also split into chips by setTagNames.
        val builder = SpannableStringUtils.getBuilder("我需要找一个").append(abilityName)
                .setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE).setForegroundColor(context.color(R.color.bg_theme))
                .append("为我提供").append(abilityTagNames)
                .setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE).setForegroundColor(context.color(R.color.bg_theme))
                .append("服务").create()

        holder.itemView.findViewById<TextView>(R.id.tvTaskDesc).text = builder

        val taskState = bean?.taskState
        val stateDescription = bean?.stateDescription
        val appealState = bean?.appealState//任务申诉状态，1为申诉中

        showLayout(holder, bean)
        setTaskState(holder, taskState, stateDescription, appealState)
        setTagNames(abilityTagNames, holder)

    }

    private fun setTagNames(abilityTagNames: String?, holder: MyViewHolder?) {
        // For example, "a,b" becomes two tags, "a" and "b". A null string gives a null list, which
        // is passed to TagAdapter as is.
        val tags: List<String>? = abilityTagNames?.split(",")
        holder?.itemView?.let {
            // A new TagAdapter is assigned on every bind, replacing the tags of whatever record
            // the recycled row showed before. If the row has no tagLayout, nothing is set.
            it.findViewById<TagFlowLayout>(R.id.tagLayout)?.adapter = object : TagAdapter<String>(tags) {

                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    // The view is inflated with no parent. The cast requires the root of
                    // item_order_list_skill_tag to be a TextView, or binding throws
                    // ClassCastException.
                    val view = View.inflate(context, R.layout.item_order_list_skill_tag, null)
                    val tv = view as TextView
                    tv.text = t
                    return tv

                }

            }
        }
    }

    private fun showLayout(holder: MyViewHolder?, bean: TaskCenterBean.ResultBean?) {
        val state = bean?.taskState
        val userNickName = bean?.userNickName
        val position = bean?.position
        val createTimeFormat = bean?.createTimeFormat

        // 发布中：显示发布信息，否则显示接单人信息
        if (state == 1) {

            // State 1 shows the publishing and bottom sections and hides the taker section. The
            // else branch is the exact mirror and covers null and every other state.
            holder?.itemView?.findViewById<LinearLayout>(R.id.llPublishing)?.visible()

            holder?.itemView?.findViewById<LinearLayout>(R.id.llBottom)?.visible()

            holder?.itemView?.findViewById<LinearLayout>(R.id.llPublishOk)?.gone()

            // Publishing rows ignore bean.userAvatarUrl and rely on the default avatar resource.
            holder?.itemView?.findViewById<ImageView>(R.id.ivAvatar)?.loadCircle("", R.mipmap.ic_task_default_avatr)

            holder?.itemView?.findViewById<TextView>(R.id.tvPublishingName)?.text = "共享者正在赶来"

            // The record's position field is shown as the address text, and createTimeFormat is
            // shown as the time, both unformatted.
            holder?.itemView?.findViewById<TextView>(R.id.tvAddress)?.text = position

            holder?.itemView?.findViewById<TextView>(R.id.tvTime)?.text = createTimeFormat

        } else {

            holder?.itemView?.findViewById<LinearLayout>(R.id.llPublishing)?.gone()

            holder?.itemView?.findViewById<LinearLayout>(R.id.llBottom)?.gone()

            holder?.itemView?.findViewById<LinearLayout>(R.id.llPublishOk)?.visible()

            holder?.itemView?.findViewById<ImageView>(R.id.ivAvatar)?.loadCircle(bean?.userAvatarUrl, R.mipmap.ic_task_default_avatr)

            holder?.itemView?.findViewById<TextView>(R.id.tvUserName)?.text = userNickName

            // A missing level shows as 0 stars.
            val level = bean?.level ?: 0f

            // Values above 5 are capped. For example, 7.5 is shown as 5 stars, while 3.5 passes
            // through unchanged.
            holder?.itemView?.findViewById<RatingBar>(R.id.ratingBar)?.setStar(if (level > 5) 5f else level)

        }

    }

    /**
     * 设置状态
     * @param holder
     * @param taskState 任务状态
     * @param stateDescription
     * @param appealState 任务申诉状态，1为申诉中
     */
    private fun setTaskState(holder: MyViewHolder?, taskState: Int?, stateDescription: String?, appealState: Int?) {
        // All state work runs only when the row has a tvState view; otherwise the badge and
        // description are left as they were.
        holder?.itemView?.findViewById<TextView>(R.id.tvState)?.let { stateView ->
            var taskStateDesc: String?
            when (taskState) {
                0 -> {
                    taskStateDesc = "已取消"
                    holder.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.text = stateDescription
                    holder.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.setColor(R.color.bg_tab)
                    holder.itemView?.findViewById<TextView>(R.id.tvState)?.setBackgroundResource(R.drawable.shape_task_state_cancel)
                }
                1 -> {
                    taskStateDesc = "发布中"
                    holder.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.text = stateDescription
                    holder.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.setColor(R.color.bg_tab)
                    holder.itemView?.findViewById<TextView>(R.id.tvState)?.setBackgroundResource(R.drawable.shape_task_state_publish)
                }
                2 -> {
                    taskStateDesc = "待报价"
                    holder.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.text = stateDescription
                    holder.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.setColor(R.color.bg_theme)
                    holder.itemView?.findViewById<TextView>(R.id.tvState)?.setBackgroundResource(R.drawable.shape_task_state_publish)
                }
                3 -> {
                    taskStateDesc = "待确认"
                    holder.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.text = stateDescription
                    holder.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.setColor(R.color.bg_theme)
                    holder.itemView?.findViewById<TextView>(R.id.tvState)?.setBackgroundResource(R.drawable.shape_task_state_publish)
                }
                4 -> {
                    taskStateDesc = "待付款"
                    holder.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.text = stateDescription
                    holder.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.setColor(R.color.bg_theme)
                    holder.itemView?.findViewById<TextView>(R.id.tvState)?.setBackgroundResource(R.drawable.shape_task_state_publish)
                }
                5 -> {
                    taskStateDesc = "进行中"
                    // The builder starts from the countdown label and applies the clock drawable
                    // through setResourceId. It then appends the label again in the tab colour,
                    // followed by the remaining-time text in the theme colour, or an empty piece
                    // when stateDescription is null.
                    val builder = SpannableStringUtils.getBuilder("任务倒计时：").setResourceId(R.drawable.layer_clock_theme_color).
                            append("任务倒计时：").setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE).setForegroundColor(context.color(R.color.bg_tab)).
                            append(stateDescription ?: "").setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE).setForegroundColor(context.color(R.color.bg_theme)).create()
                    holder.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.text = builder
                    holder.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.setColor(R.color.bg_theme)
                    holder.itemView?.findViewById<TextView>(R.id.tvState)?.setBackgroundResource(R.drawable.shape_task_state_publish)
                }
                // State 6 depends on appealState. Only exactly 1 gives the appeal label and the
                // appeal background; null or any other value gives the awaiting-acceptance label
                // with the publish background.
                6 -> {
                    holder.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.text = stateDescription
                    holder.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.setColor(R.color.bg_theme)
                    if (appealState == 1) {
                        taskStateDesc = "申诉中"
                        holder.itemView?.findViewById<TextView>(R.id.tvState)?.setBackgroundResource(R.drawable.shape_task_appeal)
                    } else {
                        taskStateDesc = "待验收"
                        holder.itemView?.findViewById<TextView>(R.id.tvState)?.setBackgroundResource(R.drawable.shape_task_state_publish)
                    }
                }
                else -> {
                    // This branch catches null and any value outside 0 to 6, such as 7 or -1. All
                    // of them get the completed label, a green description and the complete
                    // background.
                    taskStateDesc = "已完成"
                    holder.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.text = stateDescription
                    holder.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.setColor(R.color.tag_green)
                    holder.itemView?.findViewById<TextView>(R.id.tvState)?.setBackgroundResource(R.drawable.shape_task_state_complete)
                }
            }
            // Every branch assigns taskStateDesc, so it is definitely set here. stateView is the
            // same tvState view the branches gave a background.
            stateView.text = taskStateDesc
        }

    }

    /**
     * The holder caches no child views, so the bind helpers look each view up with findViewById
     * every time.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
