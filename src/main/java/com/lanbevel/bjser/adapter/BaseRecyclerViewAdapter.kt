/*
 * Base RecyclerView adapter that keeps a mutable backing list, which subclasses read by position.
 * Its refresh, append and delete operations each fire the matching change notification. Binding
 * wires item click and long-click handlers that forward to optional lambdas with the bind-time
 * position, so subclasses that call super.onBindViewHolder get both listeners. After construction
 * the list is never null.
 */
package com.lanbevel.bjser.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanbevel.bjser.utils.L

abstract class BaseRecyclerViewAdapter<D, V : RecyclerView.ViewHolder>(protected val context: Context, data: List<D>?) : RecyclerView.Adapter<V>() {
    // An ArrayList is kept as is (callers share it); any other list is copied, as it may be read-only.
    private var data: MutableList<D>? = data as? ArrayList<D> ?: data?.toMutableList()
    /**
     * Here data is the constructor parameter, not the property, so a null argument leaves an empty
     * ArrayList for addData to append to.
     */
    init {
        if (data == null) {
            this.data = ArrayList()
        }
    }

    protected fun getData(position: Int): D? {
        return data?.get(position)
    }


    protected val dataList: List<D>?
        get() = data

    protected var onItemClick: ((view: View, position: Int) -> Unit)? = null
    private var onItemLongClick: ((view: View, position: Int) -> Unit)? = null


    /**
     * 刷新RecyclerView所有条目
     */
    fun refreshData(data: List<D>?) {
        // A null argument is ignored. An ArrayList is kept as is, not copied; any other list is copied.
        if (data != null) {
            this.data = data as? ArrayList<D> ?: data.toMutableList()
            notifyDataSetChanged()
            L.e("刷新数据 " + this.data?.size)
        }
    }

    fun singleRefreshData(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * 在末尾添加需要显示的数据
     */
    fun addData(data: List<D>?) {
        if (data != null) {
            // The old size is the first new index: with 3 rows, adding 2 announces an insertion of
            // 2 items starting at index 3.
            val insertPosition = this.data?.size ?: 0
            this.data?.addAll(data)
            notifyItemRangeInserted(insertPosition, data.size)
            L.e("添加数据")
            L.e((("从第" + insertPosition) + "个开始插入，共插入" + data.size) + "个数据 当前共" + this.data?.size + "个数据")
        }
    }

    /**
     * 删除标记位置的数据
     */
    fun deleteItem(position: Int) {
        // After the removal, rows from position onward are rebound so they re-register listeners
        // with their shifted positions; an out-of-range position throws from removeAt.
        data?.removeAt(position)
        notifyItemRangeRemoved(position, 1)
        notifyItemRangeChanged(position, data?.size ?: 0)
        L.e("删除数据")
        L.e((("从第" + position) + "个开始删除，共删除1个数据 当前剩余") + data?.size + "个数据")
    }


    override fun onBindViewHolder(holder: V, position: Int) {
        // The listeners capture the position at bind time, so rows must be rebound after
        // structural changes for clicks to report current indices.
        setCommonListener(holder, position)
    }

    /**
     * 为条目设置点击监听器
     */
    private fun setCommonListener(holder: V, position: Int) {
        /*****设置短按监听 */
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onItemClick?.invoke(view, position)
            }
        })
        /*****设置长按监听 */
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                onItemLongClick?.invoke(view, position)
                // Returning true consumes the long press even when no handler is set, so no plain
                // click follows it.
                return true
            }
        })
    }


    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    fun setOnItemClickListener(onItemClick: (view: View, position: Int) -> Unit) {
        this.onItemClick = onItemClick
    }

    fun setOnItemLongClickListener(onItemLongClick:  (view: View, position: Int) -> Unit) {
        this.onItemLongClick = onItemLongClick
    }

}
