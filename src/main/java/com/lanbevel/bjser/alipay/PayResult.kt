package com.lanbevel.bjser.alipay

/** The result map of an Alipay payment: status "9000" is paid. */
class PayResult(map: Map<String, String>?) {
    val status: String? = map?.get("resultStatus")
    val result: String? = map?.get("result")
    val memo: String? = map?.get("memo")
}
