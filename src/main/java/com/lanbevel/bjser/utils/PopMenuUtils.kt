package com.lanbevel.bjser.utils

import android.content.Context
import android.view.View
import android.widget.PopupMenu
import com.lanbevel.bjser.interfaces.OnPopupMenuClickListener

/** Small menus on a view; the listener gets the position given (image menu) or the item index. */
object PopMenuUtils {
    /** "删除" only; choosing it passes [position] on. Nothing shows without an anchor. */
    fun showImagePopupMenu(context: Context, listener: OnPopupMenuClickListener, position: Int, anchor: View?) {
        show(context, anchor ?: return, "删除") { listener.onItemClick(position) }
    }

    /** "编辑" (0) and "删除" (1). */
    fun showEditOrDeletePopupMenu(context: Context, listener: OnPopupMenuClickListener, anchor: View) {
        show(context, anchor, "编辑", "删除") { listener.onItemClick(it) }
    }

    private fun show(context: Context, anchor: View, vararg items: String, onItem: (Int) -> Unit) {
        val menu = PopupMenu(context, anchor)
        items.forEachIndexed { i, title -> menu.menu.add(0, i, i, title) }
        menu.setOnMenuItemClickListener { onItem(it.itemId); true }
        menu.show()
    }
}
