/*
 * Drives an editable list of quote items, where each row has a description field, a price field
 * and a minus button. Edits are written straight back into the shared list through text watchers
 * that are swapped on every bind. Each price edit or minus click sums all item prices and reports
 * the total through the listener. Minus clicks are also passed to the listener with the row's
 * position and item.
 */
package com.lanbevel.bjser.adapter.receiving_order

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup

import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.user.OfferInfoBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.invisible
import com.lanbevel.bjser.ext.visible
import kotlinx.android.synthetic.main.item_offer_info.view.*

/**
 *我要报价--->报价信息列表
 */
class OfferInfoAdapter(val context: Context, val list: MutableList<OfferInfoBean>?, ) :
    RecyclerView.Adapter<OfferInfoAdapter.MyViewHolder>() {


    // Receives minus clicks and price totals; while null, neither is reported.
    private var onItemClick: OnItemClickListener? = null

    fun setOnItemClick(onItemClick: OnItemClickListener?) {
        this.onItemClick = onItemClick
    }


    // Scratch accumulator for the price sum. Each use adds all prices, reports the sum, then
    // resets it to 0.0 so the next sum starts from zero.
    private var totalPrice = 0.0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(context.inflate(R.layout.item_offer_info))
    }

    override fun getItemCount(): Int {
        return if (list == null) 0 else list.size
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val bean = list?.get(position)
        val content = bean?.info
        val price = bean?.price ?: 0.0

        // The hint numbers rows from 1, so position 0 shows "任务1描述".
        holder.itemView?.etInfo?.hint = "任务${position + 1}描述"

        // With a single item the minus button is made invisible, which also disables it because
        // its click handler checks visibility.
        if (list?.size == 1) {
            holder.itemView?.ivJian?.invisible()
        } else {
            holder.itemView?.ivJian?.visible()
        }
        // The tag holds the watcher of a previous bind; drop it before setting the text
        holder.itemView?.etInfo?.tag?.let {
            if (it is TextWatcher) {
                holder.itemView?.etInfo?.removeTextChangedListener(it)
            }
        }
        holder.itemView?.etInfo?.setText(content)
        holder.itemView?.etPrice?.tag?.let {
            if (it is TextWatcher) {
                holder.itemView?.etPrice?.removeTextChangedListener(it)
            }
        }
        // A zero or negative price leaves the field empty so the hint shows instead of 0.0.
        if (price >0) {
            holder.itemView?.etPrice?.setText(price.toString())
        } else {
            holder.itemView?.etPrice?.setText("")
        }
        // Watchers are attached only after both setText calls, so filling the fields during bind
        // does not write text back into the list.
        setListener(position, holder, bean)
    }

    // Builds this bind's watchers and minus handler. Each one captures position, and each watcher
    // is stored in its field's tag so the next bind can detach it.
    private fun setListener(
        position: Int,
        holder: MyViewHolder?,
        bean: OfferInfoBean?,
    ) {
        val infoWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val content = s.toString()
                // Writes into the item at the position captured at bind time, not the holder's
                // current position.
                list?.get(position)?.info = content
            }
        }
        holder?.itemView?.etInfo?.addTextChangedListener(infoWatcher)
        holder?.itemView?.etInfo?.tag = infoWatcher
        val priceWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val price = s.toString()
                // Empty text and unparsable text such as "." both store 0.0.
                if (TextUtils.isEmpty(price)) {
                    list?.get(position)?.price = 0.0
                } else {
                    list?.get(position)?.price = price.toDoubleOrNull() ?: 0.0
                }
                // For example, prices 10.0 and 5.5 report 15.5; this runs after every change to
                // any price field.
                list?.let {
                    for (i in it) {
                        totalPrice += i.price
                    }
                }
                onItemClick?.onUpdatePrice(totalPrice)
                totalPrice = 0.0
            }
        }
        holder?.itemView?.etPrice?.addTextChangedListener(priceWatcher)
        holder?.itemView?.etPrice?.tag = priceWatcher
        holder?.itemView?.ivJian?.setOnClickListener {
            if (holder.itemView?.ivJian?.visibility == View.VISIBLE) {
                // The listener is called before summing, so the total is read from the list as the
                // listener leaves it.
                onItemClick?.onJianClick(position, bean)
                list?.let {
                    for (i in it) {
                        totalPrice += i.price
                    }
                }
                onItemClick?.onUpdatePrice(totalPrice)
                totalPrice = 0.0
            }
        }
    }


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // onJianClick gets the bound position and item; onUpdatePrice gets the sum of all item prices.
    interface OnItemClickListener {
        fun onJianClick(position: Int, bean: OfferInfoBean?)
        fun onUpdatePrice(price: Double)
    }
}
