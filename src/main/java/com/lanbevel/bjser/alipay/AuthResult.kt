package com.lanbevel.bjser.alipay

/**
 * The result map of an Alipay sign-in: resultStatus "9000" with resultCode "200" is a success.
 * result holds "&"-separated key=value pairs; [removeBrackets] strips the quotes around values.
 */
class AuthResult(map: Map<String, String>?, removeBrackets: Boolean) {
    val resultStatus: String? = map?.get("resultStatus")
    val result: String? = map?.get("result")
    val memo: String? = map?.get("memo")
    private val pairs = result.orEmpty().split("&").associate {
        val value = it.substringAfter("=", "")
        it.substringBefore("=") to if (removeBrackets) value.removeSurrounding("\"") else value
    }
    val resultCode = pairs["result_code"]
    val authCode = pairs["auth_code"]
    val alipayOpenId = pairs["alipay_open_id"]
}
