/*
 * Lists bank cards to choose from in a RecyclerView. Each row shows the bank name, the card number
 * cut to its last four digits inside parentheses, and the bank logo. A tap on a row passes that
 * row's card object to the listener held in mItemClick. The listener is read only at the moment of
 * the tap, so it can be set at any time before one; if it is still null, the tap does nothing.
 */
package com.lanbevel.bjser.adapter.user

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.user.BankInfoBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.interfaces.OnRecyclerViewItemClickListener
import kotlinx.android.synthetic.main.item_select_bank_card.view.*

/**
 * 选择银行卡列表Adapter
 */
class SelectBankCardAdapter(private val mContext: Context, private val mBeanList: List<BankInfoBean.ResultBean>?) : RecyclerView.Adapter<SelectBankCardAdapter.MyViewHolder>() {

    // Internal, so it is set from within the same module; while it is null, clicks are ignored.
    internal var mItemClick: OnRecyclerViewItemClickListener? = null

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflate(mContext, R.layout.item_select_bank_card);

        return MyViewHolder(view);
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val rusultBean = mBeanList?.get(position)

        // A missing card or a missing number becomes an empty string, so the length check below
        // never sees null.
        var cardNumber = rusultBean?.cardNumber ?: ""
        val bankName = rusultBean?.bankName
        // 只显示卡号后四位
        if(cardNumber.length>5){
            // Numbers longer than five characters keep only their last four, so 1234567890 becomes
            // 7890. A number of five or fewer characters is shown whole.
            cardNumber = cardNumber.substring(cardNumber.length-4)
        }

                // The text is built as "(" + digits + ")", so 7890 shows as (7890).
                holder.itemView?.tvBankCard?.text = "("
                holder.itemView?.tvBankCard?.append(cardNumber)
                holder.itemView?.tvBankCard?.append(")")

                holder.itemView?.tvBankName?.text = bankName



        val bankLogo = rusultBean?.bankLogo

        holder.itemView.ivBankLogo.load(bankLogo)

        // A new listener is attached on every bind and replaces the one set for the view's earlier
        // position, so a recycled row reports the card it shows now.
        setListeners(holder,rusultBean);
    }

    private fun setListeners(holder: MyViewHolder?, bankInfoBean: BankInfoBean.ResultBean?) {
        holder?.itemView?.setOnClickListener {
            /**
             * 接口回调
             */
            mItemClick?.onItemClick(it,bankInfoBean);

        }
    }

    override fun getItemCount(): Int {
        return mBeanList?.size ?: 0

    }
}
