// Package of the server replacement, so tests can read what it stored where no endpoint
// answers it, and record what only an outside provider would.
package com.lanbevel.bjser.server

import com.alibaba.fastjson.JSONObject

object OrderPeek {
    /** The stored user record of a signed-up phone. */
    fun user(s: StubServer, phone: String): JSONObject = synchronized(s) { s.userByPhone(phone)!! }

    /** The bytes stored under an object key (an OSS upload), or null. */
    fun objectAt(s: StubServer, key: String): ByteArray? = synchronized(s) { s.objects[key] }

    /** A credit deposit (诚信金) paid, as the payment provider's notice would record it. */
    fun creditGoldPaid(s: StubServer, phone: String, amount: Double) {
        synchronized(s) { s.userByPhone(phone)!!.put("creditGold", amount) }
    }
}
