// Package of the server replacement, so tests of ui1 can read what it stored where no endpoint answers it.
package com.lanbevel.bjser.server

import com.alibaba.fastjson.JSONObject

object Ui1Peek {
    /** The stored user record of a signed-up phone. */
    fun user(s: StubServer, phone: String): JSONObject = synchronized(s) { s.userByPhone(phone)!! }

    /** The bytes stored under an object key (an OSS upload), or null. */
    fun objectAt(s: StubServer, key: String): ByteArray? = synchronized(s) { s.objects[key] }
}
