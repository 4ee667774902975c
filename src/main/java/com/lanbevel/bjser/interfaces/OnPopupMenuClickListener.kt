/*
 * Reports which entry of a popup menu was chosen, by its position.
 */
package com.lanbevel.bjser.interfaces

/**
 * 选择弹框回调监听
 */
interface OnPopupMenuClickListener {

    fun onItemClick(position: Int)

}
