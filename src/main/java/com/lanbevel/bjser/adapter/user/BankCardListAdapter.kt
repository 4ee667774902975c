/*
 * Renders the user's bank cards on top of the shared base adapter, which supplies the context, the
 * item lookup and the item count. Each row shows the bank name, a masked card number, the bank
 * logo and a card face image that falls back to a solid colour, and only the last row shows its
 * trailing view.
 */
package com.lanbevel.bjser.adapter.user

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.user.BankInfoBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.setBgColor
import com.lanbevel.bjser.ext.visible

import kotlinx.android.synthetic.main.item_bank_card_list.view.*

class BankCardListAdapter(mContext: Context, mBeanList: List<BankInfoBean.ResultBean>?) : BaseRecyclerViewAdapter<BankInfoBean.ResultBean, BankCardListAdapter.MyViewHolder>(mContext, mBeanList) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = context.inflate(R.layout.item_bank_card_list)
        return MyViewHolder(view)
    }
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Keeps the base adapter's own binding ahead of the row fields set below.
        super.onBindViewHolder(holder, position)
        val data = getData(position)
        holder.itemView?.tvBankName?.text = data?.bankName
        val bankNumber = data?.cardNumber ?: ""
        if (!TextUtils.isEmpty(bankNumber)) {
            // Numbers longer than five characters show three star groups and then their last four
            // digits, so a 16-digit number ending 7890 shows only 7890; numbers of one to five
            // characters show five star groups and no digits.
            if (bankNumber.length > 5) {
                holder.itemView?.tvBankCardNumber?.text = "****      ****      ****      "
                holder.itemView?.tvBankCardNumber?.append(bankNumber.substring(bankNumber.length - 4))
            } else {
                holder.itemView?.tvBankCardNumber?.text = "****      ****      ****      ****      ****"
            }
        }
        val bankImage = data?.bankImage
        val bankLogo = data?.bankImageLogo
        holder.itemView.ivBankLogo.load(bankLogo)
        if (!TextUtils.isEmpty(bankImage)) {
            holder.itemView.cardView.load(bankImage)
        } else {
            holder.itemView?.cardView?.setBgColor("#099A8C")
        }
        // Compared against the full item count, so only the final row shows this view; other rows
        // use GONE so it takes no space.
        if (position == itemCount - 1) {
            holder.itemView?.view?.visible()
        } else {
            holder.itemView?.view?.visibility = View.GONE
        }
    }
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
