/*
 * Binds each published task (TaskCenterBean.ResultBean) into a RecyclerView row. onBindViewHolder
 * reads the bean, builds the coloured description sentence and toggles the reward and reorder
 * buttons from taskState. It then calls showLayout to pick which of two content blocks appears,
 * setTaskState for the badge text, badge background and status line, and setTagNames to put the
 * comma-separated tags into a TagFlowLayout. Last, setListeners routes all three buttons to
 * onItemClick. Views are looked up by id on every bind, and each branch sets both the shown and
 * the hidden side, so a recycled row never keeps another task's state.
 */
package com.lanbevel.bjser.adapter.publish_order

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
import com.lanbevel.bjser.ext.loadRoundCorners
import com.lanbevel.bjser.utils.SpannableStringUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * 我的发布任务
 */
class MePublishAdapter(context: Context, taskList: List<TaskCenterBean.ResultBean>?) :
        BaseRecyclerViewAdapter<TaskCenterBean.ResultBean, MePublishAdapter.MyViewHolder>(context, taskList) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // parent and viewType are not used, so every row inflates the same layout and one holder
        // type serves all task states.
        val inflate = context.inflate(R.layout.item_task_center_list)
        return MyViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = getData(position)
        // A null bean or null fields fall back to empty strings, so the spannable builder and the
        // tag split below always get non-null text.
        val abilityName = data?.abilityName ?: ""
        val abilityTagNames = data?.abilityTagNames ?: ""

        // Builds 我需要找一个<ability>为我提供<tags>服务, with a flag and bg_theme colour call chained right
        // after the ability name and after the tag string. For example, abilityName 保洁 and tags
        // A,B give 我需要找一个保洁为我提供A,B服务.
        val builder = SpannableStringUtils.getBuilder("我需要找一个")
                .append(abilityName)
                .setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                .setForegroundColor(context.color(R.color.bg_theme))
                .append("为我提供")
                .append(abilityTagNames)
                .setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                .setForegroundColor(context.color(R.color.bg_theme))
                .append("服务")
                .create()
        holder.itemView.findViewById<TextView>(R.id.tvTaskDesc).text = builder

        // The same raw comma-separated string feeds both the sentence above and the tag flow
        // layout.
        val tagNames = abilityTagNames

        val taskState = data?.taskState
        val isReward = data?.isReward ?: false
        val stateDescription = data?.stateDescription
        val appealState = data?.appealState

        // Elvis binds tighter than >=, so this reads (taskState ?: 0) >= 7 and a null state counts
        // as 0. State 7 with isReward false shows the reward button, while state 6 or an already
        // rewarded task hides it.
        holder.itemView?.findViewById<TextView>(R.id.tvPlayTour)?.apply {
            visibility = if (taskState ?: 0 >= 7 && !isReward) View.VISIBLE else View.GONE
        }
        // 再来一单 shows for any state above 1, that is from 2 upward; 0, 1 and null hide it.
        if (taskState ?: 0 > 1) {
            holder.itemView.findViewById<TextView>(R.id.tvAgainOrder).visible()
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvAgainOrder).gone()
        }

        //修改内容详情
        showLayout(holder, data)

        // The raw nullable state is passed on here, and inside setTaskState a null state falls
        // into the else branch rather than being treated as 0.
        setTaskState(holder, taskState, stateDescription, appealState)

        setTagNames(tagNames, holder)

        // Listeners are reattached on every bind, so each lambda captures the position this holder
        // is currently bound to.
        setListeners(holder, position)


    }

    private fun setListeners(holder: MyViewHolder, position: Int) {
        //        R.id.tvPlayTour  去打赏
        //        R.id.tvAgainOrder 再来一单
        //        R.id.tvCancel  取消订单

        holder.itemView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // Each of the three buttons passes its own View, so the onItemClick handler has to
            // tell the cancel, reward and reorder actions apart by view id.
            onItemClick?.invoke(it, position)
        }
        holder.itemView.findViewById<TextView>(R.id.tvPlayTour).setOnClickListener {
            onItemClick?.invoke(it, position)
        }
        holder.itemView.findViewById<TextView>(R.id.tvAgainOrder).setOnClickListener {
            onItemClick?.invoke(it, position)
        }


    }

    private fun setTagNames(tagNames: String?, holder: MyViewHolder?) {
        // The split does no trimming, so "A, B" yields the tags "A" and " B" with a leading space.
        val split = tagNames?.split(",")

        holder?.itemView?.findViewById<TagFlowLayout>(R.id.tagLayout)?.let {
            // A fresh TagAdapter replaces the previous one on every bind, so a recycled row shows
            // only this task's tags.
            it.adapter = object : TagAdapter<String>(split) {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    // Each tag inflates its own view from item_order_list_skill_tag, and the cast
                    // requires that layout's root to be a TextView.
                    val tvTag = context.inflate(R.layout.item_order_list_skill_tag) as TextView
                    tvTag.text = t

                    return tvTag
                }

            }
        }


    }

    private fun showLayout(holder: MyViewHolder?, bean: TaskCenterBean.ResultBean?) {
        // taskState 1：发布中
        val taskState = bean?.taskState
        // Only state 1 uses the waiting block; every other value, including null, shows the
        // finished block with the receiver's name and rating.
        if (taskState == 1) {

            //            R.id.llPublishing //发布中
            //             R.id.llBottom  // 是否显示去打赏
            //
            //             R.id.llPublishOk  //  发布成功

            //            R.id.ivAvatar  // 头像

            //        R.id.tvPublishingName 共享者正在赶来
            //        R.id.tvAddress 地址
            //        R.id.tvTime    时间

            holder?.itemView?.findViewById<LinearLayout>(R.id.llPublishing)?.visible()
            holder?.itemView?.findViewById<LinearLayout>(R.id.llBottom)?.visible()
            holder?.itemView?.findViewById<LinearLayout>(R.id.llPublishOk)?.gone()

            if (bean?.isExclusive ?: false) {
                // Exclusive tasks show the receiver's avatar in a circle, while non-exclusive ones
                // pass no receiver URL and give only the default avatar resource.
                holder?.itemView?.findViewById<ImageView>(R.id.ivAvatar)?.loadCircle(bean?.receiveAvatarUrl,
                        R.mipmap.ic_task_default_avatr)
            } else {
                holder?.itemView?.findViewById<ImageView>(R.id.ivAvatar)?.loadCircle("",
                        R.mipmap.ic_task_default_avatr)
            }

            // The waiting block always shows this fixed "sharer is coming" text plus the task's
            // position and formatted creation time.
            holder?.itemView?.findViewById<TextView>(R.id.tvPublishingName)?.text = "共享者正在赶来"

            holder?.itemView?.findViewById<TextView>(R.id.tvAddress)?.text = bean?.position
            holder?.itemView?.findViewById<TextView>(R.id.tvTime)?.text = bean?.createTimeFormat

        } else {

            //            R.id.llPublishing //发布中
            //             R.id.llBottom  // 是否显示去打赏
            //             R.id.llPublishOk  //  发布成功

            //            R.id.ivAvatar  // 头像
            //            R.id.tvUserName  // 用户名
            //            R.id.ratingBar  rating


            holder?.itemView?.findViewById<LinearLayout>(R.id.llPublishing)?.gone()
            // llBottom is hidden for every state except 1.
            holder?.itemView?.findViewById<LinearLayout>(R.id.llBottom)?.gone()
            holder?.itemView?.findViewById<LinearLayout>(R.id.llPublishOk)?.visible()

            // 头像   用户名
            holder?.itemView?.findViewById<ImageView>(R.id.ivAvatar)?.loadRoundCorners(
                    bean?.receiveAvatarUrl,
                    R.mipmap.ic_task_default_avatr)
            // When isCanView is false or null, the nickname is replaced by 订单已取消.
            if (bean?.isCanView ?: false) {
                holder?.itemView?.findViewById<TextView>(R.id.tvUserName)?.text = bean?.receiveNickName

            } else {

                holder?.itemView?.findViewById<TextView>(R.id.tvUserName)?.text = "订单已取消"
            }


            // The rating is capped at 5 to fit the star bar: 6.5 becomes 5f, 3.5 stays 3.5f and
            // null becomes 0f, while values below zero pass through unchanged.
            val level = bean?.level ?: 0f
            holder?.itemView?.findViewById<RatingBar>(R.id.ratingBar)?.setStar(if (level > 5) 5f else level)


        }
    }

    private fun setTaskState(holder: MyViewHolder?, taskState: Int?, stateDescription: String?, appealState: Int?) {
        // The when expression yields the badge label assigned to tvState, and each branch first
        // sets the tvStateDesc text, the tvStateDesc colour and the tvState background. All three
        // are set in every branch because holders are recycled. With a null holder, the safe-call
        // assignment skips the right-hand side entirely.
        holder?.itemView?.findViewById<TextView>(R.id.tvState)?.text = when (taskState) {
            0 -> {
                //已取消
                holder?.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.let {
                    it.text = stateDescription

                }
                holder?.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.let {
                    it.setColor(R.color.bg_tab)
                }
                holder?.itemView?.findViewById<TextView>(R.id.tvState)?.let {
                    it.setBackgroundResource(R.drawable.shape_task_state_cancel)
                }
                "已取消"

            }
            1 -> {
                //发布中
                holder?.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.let {
                    it.text = stateDescription

                }
                holder?.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.let {
                    it.setColor(R.color.bg_tab)
                }
                holder?.itemView?.findViewById<TextView>(R.id.tvState)?.let {
                    it.setBackgroundResource(R.drawable.shape_task_state_publish)
                }
                "发布中"


            }
            2 -> {
                //待报价
                holder?.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.let {
                    it.text = stateDescription

                }
                holder?.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.let {
                    it.setColor(R.color.bg_theme)
                }
                holder?.itemView?.findViewById<TextView>(R.id.tvState)?.let {
                    it.setBackgroundResource(R.drawable.shape_task_state_publish)
                }
                "待报价"

            }
            3 -> {
                //待确认
                holder?.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.let {
                    it.text = stateDescription

                }
                holder?.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.let {
                    it.setColor(R.color.bg_theme)
                }
                holder?.itemView?.findViewById<TextView>(R.id.tvState)?.let {
                    it.setBackgroundResource(R.drawable.shape_task_state_publish)
                }
                "待确认"

            }
            4 -> {
                // 待付款
                holder?.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.let {
                    it.text = stateDescription

                }
                holder?.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.let {
                    it.setColor(R.color.bg_theme)
                }
                holder?.itemView?.findViewById<TextView>(R.id.tvState)?.let {
                    it.setBackgroundResource(R.drawable.shape_task_state_publish)
                }
                "待付款"

            }
            // In the countdown state, tvStateDesc gets a spannable instead of plain text: a bg_tab
            // label with a clock drawable resource, then stateDescription in bg_theme. A null
            // description becomes an empty string so the builder still receives text.
            5 -> {
                //进行中
                val builder = SpannableStringUtils.getBuilder("任务倒计时：")
                        .setResourceId(R.drawable.layer_clock_theme_color)
                                .append("任务倒计时：")
                        .setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        .setForegroundColor(context.color(R.color.bg_tab))
                        .append(stateDescription ?: "")
                        .setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        .setForegroundColor(context.color(R.color.bg_theme))
                        .create()


                holder?.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.let {
                    it.text = builder

                }
                holder?.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.let {
                    it.setColor(R.color.bg_theme)
                }
                holder?.itemView?.findViewById<TextView>(R.id.tvState)?.let {
                    it.setBackgroundResource(R.drawable.shape_task_state_publish)
                }
                "进行中"


            }

            6 -> {
                //待验收
                holder?.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.let {
                    it.text = stateDescription

                }
                holder?.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.let {
                    it.setColor(R.color.bg_theme)
                }
                var state=""
                // Within state 6, an appealState of 1 switches the badge to 申诉中 with the appeal
                // background; any other value, including null, gives 待验收.
                if (appealState == 1) {
                    state="申诉中"
                    holder?.itemView?.findViewById<TextView>(R.id.tvState)?.let {
                        it.setBackgroundResource(R.drawable.shape_task_appeal)
                    }
                } else {
                    state="待验收"
                    holder?.itemView?.findViewById<TextView>(R.id.tvState)?.let {
                        it.setBackgroundResource(R.drawable.shape_task_state_publish)
                    }
                }
                state

            }
            else -> {
                //已完成
                holder?.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.let {
                    // The else branch catches null, negative values and every state from 7 upward,
                    // so all of them show 已完成 with green text and the complete background.
                    it.text = stateDescription

                }
                holder?.itemView?.findViewById<TextView>(R.id.tvStateDesc)?.let {
                    it.setColor(R.color.tag_green)
                }
                holder?.itemView?.findViewById<TextView>(R.id.tvState)?.let {
                    it.setBackgroundResource(R.drawable.shape_task_state_complete)
                }
                "已完成"

            }
        }

    }


    /**
     * The holder caches no views; every lookup goes through itemView.findViewById at bind time.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
