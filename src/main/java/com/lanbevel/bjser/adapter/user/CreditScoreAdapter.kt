/*
 * Lists credit score changes, with each row showing why the score changed, when, and by how much,
 * with its sign. Data handling comes from the base adapter, and this class supplies only row
 * inflation and binding.
 */
package com.lanbevel.bjser.adapter.user

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.user.CreditScoreBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.text

import kotlinx.android.synthetic.main.item_credit_score_list.view.*

/**
 * 信用分数明细适配器
 */
class CreditScoreAdapter(ctx: Context, creditScoreList: MutableList<CreditScoreBean.ResultBean>?) :
        BaseRecyclerViewAdapter<CreditScoreBean.ResultBean, CreditScoreAdapter.MyViewHolder>(ctx, creditScoreList) {


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val datum = getData(position)
        // A missing row or a missing change counts as 0, so the sign logic below always has a
        // number to compare.
        val changScore = datum?.changeScore ?: 0 //变化的积分
        val describe = datum?.describe//变化的原因
        val formatTime = datum?.formatCreationTime
        holder.itemView.tvName.text(describe)
        holder.itemView.tvTime.text(formatTime)
        // Only positive changes get an explicit plus, because negatives already print their own
        // minus: 5 shows "+5", -3 shows "-3" and 0 shows "0".
        val markStr = if (changScore > 0) "+$changScore" else "$changScore"
        holder.itemView.tvScope.text(markStr)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(context.inflate(R.layout.item_credit_score_list))
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)


}
