/*
 * Binds task entries to rows of a task list, taking each row's data from one
 * TaskListBean.ResultBean fetched through getData after the base adapter's own binding has run. A
 * row shows a certified or uncertified badge, an address line and a description sentence built
 * with SpannableStringUtils, the avatar, nickname and time, a state label, an exclusive marker, a
 * service-method label and a flow of tags split from the comma-separated tag names. Each branch
 * sets its view in both cases because the row views are reused.
 */
package com.lanbevel.bjser.adapter.receiving_order

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.taskplaza.TaskListBean
import com.lanbevel.bjser.ext.color
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.loadCircle
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.utils.SpannableStringUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class TaskListAdapter(dataList: MutableList<TaskListBean.ResultBean>?, context: Context)
    :BaseRecyclerViewAdapter<TaskListBean.ResultBean,TaskListAdapter.MyViewHolder>(context,dataList){

    class MyViewHolder(view: View?):RecyclerView.ViewHolder(view!!)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = context.inflate(R.layout.item_task_list)
        return MyViewHolder(view)
    }
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = getData(position)
        //对是否实名认证进行判断
        val isRealName=data?.isIsCertified?:false
        if(isRealName){
            holder.itemView.findViewById<ImageView>(R.id.ivIsRealName).setImageResource(R.mipmap.ic_sharer_real_name)
        }else{
            holder.itemView.findViewById<ImageView>(R.id.ivIsRealName).setImageResource(R.mipmap.ic_sharer_no_real_name)
        }
        holder.itemView.findViewById<TextView>(R.id.tvSkillName).text= data?.abilityName
        // The address line joins the position text, a " | " separator and "距您" plus the formatted
        // distance. Each colour and flag call sits right after the segment it follows.
        val addressSb =SpannableStringUtils.getBuilder(data?.position?:"")
                .append(" | ")
                .setForegroundColor(context.color(R.color.bg_tab))
                .append("距您${data?.distanceFormat}")
                .setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                .setForegroundColor(context.color(R.color.bg_theme))
                .create()
        holder.itemView.findViewById<TextView>(R.id.tvAddress).text=addressSb
        holder.itemView.findViewById<TextView>(R.id.tvNickName).text=data?.userNickName
        holder.itemView.findViewById<TextView>(R.id.tvTime).text=data?.createTimeFormat
        // The description reads as one sentence: "我需要找一个" + skill name + "为我提供" + the raw
        // comma-separated tag names + "服务". The skill name and the tags get the theme colour, and
        // a null name or null tags become empty text.
        val descriptionSb = SpannableStringUtils.getBuilder("我需要找一个")
                .append(data?.abilityName?:"")
                .setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                .setForegroundColor(context.color(R.color.bg_theme))
                .append("为我提供")
                .append(data?.abilityTagNames?:"")
                .setFlag(Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                .setForegroundColor(context.color(R.color.bg_theme))
                .append("服务")
                .create()
        holder.itemView.findViewById<TextView>(R.id.tvDescription).text=descriptionSb
        val ivAvatar:ImageView = holder.itemView.findViewById(R.id.ivAvatar)
        ivAvatar.loadCircle(data?.userAvatarUrl,R.mipmap.ic_task_default_avatr)
        // A null item or a null state becomes 0.
        val taskState = data?.taskState?:0

        // Only state 1 enables the state label; for example, 0 or 2 leave it disabled.
        holder.itemView.findViewById<TextView>(R.id.tvTaskState).isEnabled=taskState==1

        // Comparing with true treats a null item or flag as not exclusive, which hides the marker.
        if (data?.isIsExclusive == true){
            holder.itemView.findViewById<TextView>(R.id.tvExclusive).visible()
        }else{
            holder.itemView.findViewById<TextView>(R.id.tvExclusive).gone()
        }
        val serviceMethod = data?.serviceMethod
        // 1 maps to home-visit service and 2 to in-store service. Any other value, null included,
        // maps to online service.
        holder.itemView.findViewById<TextView>(R.id.tvIsOnline).text = when(serviceMethod){
            1 -> "上门服务"
            2 -> "到店服务"
            else -> "线上服务"
        }

        //标签
        val tags = data?.abilityTagNames?.split(",")

        // A new TagAdapter is set on every bind, so a reused row shows this item's tags and not
        // those of the item it showed before.
        holder.itemView.findViewById<TagFlowLayout>(R.id.tagLayout).adapter = object : TagAdapter<String>(tags) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                // The tag layout's root must be a TextView, because the cast below fails
                // otherwise.
                val view = context.inflate(R.layout.item_task_list_tag)
                (view as TextView).text = t
                return view
            }
        }

    }





}
