package com.lanbevel.bjser.entity

/**
 * Description: 封装返回数据T 的类
 * T:需要的数据的字段
 * code: 网络请求的状态码
 */
data class BaseResponse<out T>(val code: Int,val msg: String,val result: T) {
    /**
     * msg is quoted so an empty message stays visible in logs.
     */
    override fun toString(): String {
        return "BaseResponse(code=$code, msg='$msg', result=$result)"
    }
}
