package com.lanbevel.bjser.utils.okgo

import com.lanbevel.bjser.app.MyApplication

/** The headers every request carries: Authorization with the session token once signed in. */
object HeaderUtils {
    fun getHeaderMap(): Map<String, String>? {
        val token = MyApplication.app.token
        return if (token.isEmpty()) emptyMap() else mapOf("Authorization" to token)
    }
}
