package com.lanbevel.bjser.activity

import com.lanbevel.bjser.TestSupport

/** Another user's "Bearer" token, signed in as a second phone would be. */
fun otherUser(): String {
    val phone = TestSupport.newPhone()
    TestSupport.post("/api/services/app/MsgCode/GetMsgCode", mapOf("phoneNumber" to phone, "msgType" to 3))
    val r = TestSupport.post("/api/TokenAuth/PhoneNumberWithCaptchaLogin",
        mapOf("phoneNumber" to phone, "captcha" to TestSupport.server.smsCode(phone))).getJSONObject("result")
    return "Bearer " + r.getString("accessToken")
}
