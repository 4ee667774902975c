/*
 * Drives an expandable list of bills grouped by month. Each group is one entry of billList and
 * shows its formatted month. Each child is one entry of that group's monthBill list and shows the
 * payment state, icon, weekday, date, description and amount. Group and child rows recycle views
 * the same way: a layout is inflated only when no convertView is supplied, and a holder is kept in
 * the view's tag. Positions index billList directly, so the group and child counts reported below
 * bound every lookup.
 */
package com.lanbevel.bjser.adapter.user

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter

import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.user.MonthBillListBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.text
import kotlinx.android.synthetic.main.item_account_record_list.view.*
import kotlinx.android.synthetic.main.item_group_account_record_list.view.*

class TotalBillAdapter(private val mContext: Context, private val billList: List<MonthBillListBean.ResultBean>?) : BaseExpandableListAdapter() {
    override fun hasStableIds(): Boolean = false

    // Returns null when the list itself is null. getGroupView and getChildView read group data
    // through this method.
    override fun getGroup(groupPosition: Int): MonthBillListBean.ResultBean? = billList?.get(groupPosition)

    override fun getChild(groupPosition: Int, childPosition: Int): Any = 0

    override fun getGroupId(groupPosition: Int): Long = 0

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = 0

    override fun getGroupCount(): Int {
        return billList?.size ?: 0
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // The child count is the size of the group's monthBill list. A null billList or a null
        // monthBill gives 0, so that group expands to nothing.
        return billList?.get(groupPosition)?.monthBill?.size ?:0
    }



    // Kept in the group row's tag; it holds only the row's view, which the synthetic properties
    // use to find tvMonth.
    class MyGroupHolder(val itemView: View)

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView;
        if (convertView == null) {
            convertView = inflate(mContext, R.layout.item_group_account_record_list);

            convertView.tag = MyGroupHolder(convertView)
        }
        /**
         * The cast relies on every group row carrying a MyGroupHolder, which is set when the row
         * is inflated above.
         */
        val myGroupHolder = convertView.tag as MyGroupHolder



        val rusultBean = getGroup(groupPosition)

        val formatMonth = rusultBean?.formatMonth

        myGroupHolder.itemView.tvMonth.text(formatMonth)

        return convertView;
    }


    // Kept in the child row's tag; it holds the row's view, from which the six child fields are
    // found.
    class MyChildHolder(val itemView: View)

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView;

        if (convertView == null) {
            convertView = inflate(mContext, R.layout.item_account_record_list);

            convertView.tag = MyChildHolder(convertView)
        }
        val myChildHolder = convertView.tag as MyChildHolder

        /**
         * The child is read from the group's monthBill list at childPosition, so group 0, child 2
         * is billList[0].monthBill[2].
         */
        val rusultBeanMonthBill = getGroup(groupPosition)?.monthBill?.get(childPosition)

        val iconUrl = rusultBeanMonthBill?.iconUrl
        val formatMoney = rusultBeanMonthBill?.formatMoney
        val formatTime = rusultBeanMonthBill?.formatTime
        val onWeek = rusultBeanMonthBill?.onWeek
        val formatType = rusultBeanMonthBill?.formatType
        val formatState = rusultBeanMonthBill?.formatState

        myChildHolder.itemView.tvPayState.text(formatState)
        myChildHolder.itemView.ivPayTypeUrl.load(iconUrl)
        myChildHolder.itemView.tvWeek.text(onWeek)
        myChildHolder.itemView.tvDate.text(formatTime)
        myChildHolder.itemView.tvDesc.text(formatType)
        myChildHolder.itemView.tvPrice.text(formatMoney)

        return convertView
    }

    // Every child row can be selected, so a child click listener on the list receives taps.
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
}
