/*
 * Holds the app's fixed configuration as compile-time string constants in one object: third-party
 * keys, object-storage bucket and endpoint, the media base URL, two role names, public web page
 * links, and the REST endpoint URLs. Each endpoint is built by a string template from the private
 * base SERVER_IP plus a relative path, and Kotlin inlines these at compile time, so changing the
 * base moves every endpoint at once after a rebuild. There is no mutable state and no required
 * call order; callers just read the values. Most endpoints are complete URLs, but
 * GET_IMAGE_CODE_URL ends in "?phoneNumber=", so its caller must append the phone number as the
 * parameter value.
 */
package com.lanbevel.bjser.url

/**
 * 常量
 **/
object Constants {

    //相关绑定的键
    const val WX_APP_ID = "YOUR_WX_APP_ID"//微信
    /**
     * The bucket name is a plain identifier, not a URL, and is kept separate from ENDPOINT. The
     * OSS token fetched from GET_OSS_TOKEN is a separate value that this object does not hold.
     */
    const val BUCKET_NAME = "example-bucket"//  bucket名
    const val ENDPOINT = "oss-cn-beijing.aliyuncs.com"// endpoint

    //阿里云对外访问域名
    const val MEDIA_URL = "https://image.service.example/"

    //角色
    const val ROLE_PUBLISH_ORDER = "ROLE_PUBLISH_ORDER"  //发单人
    /**
     * Each role string is identical to its constant's name, and the two values are distinct from
     * each other. Comparing by string value therefore tells the order publisher apart from the
     * order receiver. Renaming the values would break any comparison or storage that relies on the
     * exact text.
     */
    const val ROLE_RECEIVING_ORDER = "ROLE_RECEIVING_ORDER"  //接单人

    //接口ip
    private const val SERVER_IP = "https://api.service.example/api/"
    private const val SERVER_EXT_IP = "https://ext.service.example/"

    //公用链接
    //操作指南
    const val OPERATING_GUIDE_URL="https://www.service.example/docs/20190320/"
    // 隐私协议
    const val USER_PROTOCOL_URL = "https://www.service.example/pact/userpact.html"
    //诚信协议
    const val INTEGRITY_PROTOCOL_URL="https://www.service.example/pact/greditgold.html"
    //推广协议
    const val PROMOTION_PROTOCOL_URL="https://www.service.example/pact/promotion.html"
    // 用户指南
    const val USER_GUIDE_URL = "https://www.service.example/guide/userguide.html"
    // 红包规则
    const val RED_ENVELOPE_RULE_URL = "https://www.service.example/packetrule/?tdsourcetag=s_pctim_aiomsg"
    // 常见问题
    const val COMMON_PROBLEM_URL = "https://www.service.example/pact/commonproblem.html"
    // 艾币协议
    const val CURRENCY_PROTOCOL_URL="https://www.service.example/pact/c_coin.html"

    //获取图形验证码
    const val GET_IMAGE_CODE_URL = "${SERVER_IP}ImageCode/GetImageCodeAsync?phoneNumber="
    //获取版本更新 /api/services/app/version/CheckVersion
    const val CHECK_UPDATE_URL = "${SERVER_IP}services/app/version/CheckVersion"
    //获取验证码 /api / services / app / MsgCode / GetMsgCode
    const val GET_SMS_CODE_URL = "${SERVER_IP}services/app/MsgCode/GetMsgCode"
    //获取OSS token /api/AliyunOSS/GenSecurityToken
    const val GET_OSS_TOKEN = "${SERVER_IP}AliyunOSS/GenSecurityToken"
    //验证码登录 /api/TokenAuth/PhoneNumberWithCaptchaLogin
    const val SMS_CODE_LOGIN_URL = "${SERVER_IP}TokenAuth/PhoneNumberWithCaptchaLogin"
    //获取微信登录  /api/TokenAuth/GenWxMpTokenAsync
    const val WECHAT_LOGIN_URL = "${SERVER_IP}TokenAuth/GenWxMpTokenAsync"
    //获取支付宝登录 /api/TokenAuth/GenAliMpTokenAsync
    const val ALI_PAY_LOGIN_URL = "${SERVER_IP}TokenAuth/GenAliMpTokenAsync"

    //退出登录 /api / services / app / User / SignOut
    const val EXIT_LOGIN_URL = "${SERVER_IP}services/app/User/SignOut"
    //意见反馈 /api / services / app / Feedback / InsertAsync
    const val BUSSBACK_URL = "${SERVER_IP}services/app/Feedback/InsertAsync"
    //获取启动页面活动信息 /api / services / app / StartPage / GetStartPageInfo
    const val GET_WELCOME_PAGE_ACTIVITY_INFO_URL = "${SERVER_IP}services/app/StartPage/GetStartPageInfo"
    //活动详情 /api / services / app / Activity / GetActivityInfo
    const val GET_ACTIVITY_INFO_URL = "${SERVER_IP}services/app/Activity/GetActivityInfo"

    //默认技能标签 /api / services / app / AbilityTag / GetAbilityTagByAbilityId
    const val GET_SKILL_TAG_URL = "${SERVER_IP}services/app/AbilityTag/GetAbilityTagByAbilityId"
    //默认印象标签 /api / services / app / AbilityTag / GetImpressionTags
    const val GET_IMPRESSION_TAG_URL = "${SERVER_IP}services/app/AbilityTag/GetImpressionTags"
    //建议技能标签/api/services/app/AbilityTag/SuggestTagAsync
    const val APPLY_ADD_OTHER_TAG_URL = "${SERVER_IP}services/app/AbilityTag/SuggestTagAsync"

    //热门技能列表/api/services/app/AbilityTag/GetHotAbilityTag
    const val GET_HOT_SKILL_TAG_URL = "${SERVER_IP}services/app/AbilityTag/GetHotAbilityTag"

    //个人中心
    //获取个人信息 /api / services / app / User / GetUserInfo
    const val GET_USER_INFO_URL = "${SERVER_IP}services/app/User/GetUserInfo"
    // 账户余额 /api / services / app / Account / GetUserAccount
    const val GET_ACCOUNT_INFO_URL = "${SERVER_IP}services/app/Account/GetUserAccount"
    // 修改手机号 /api / services / app / User / ChangeBindPhoneNumber
    const val MODIFY_PHONE_URL = "${SERVER_IP}services/app/User/ChangeBindPhoneNumber"
    // 获取修改手机号短信验证码 /api/services/app/MsgCode/GetBindPhoneMsgCode
    const val GET_MODIFY_SMS_CODE_URL = "${SERVER_IP}services/app/MsgCode/GetBindPhoneMsgCode"
    // 实名认证 /api/ZmCertify/Certify
    const val REAL_NAME_ATTESTATION_URL = "${SERVER_IP}ZmCertify/Certify"
    //获取实名信息 /api/ZmCertify/Query
    const val GET_REAL_NAME_INFO_URL = "${SERVER_IP}ZmCertify/Query"

    //获取消息列表 /api / services / app / Notice / GetNoticeList
    const val GET_MESSAGE_LIST_URL = "${SERVER_IP}services/app/Notice/GetNoticeList"
    // 消息标记已读 /api/services/app/Notice/SetNoticeRead
    const val SET_NSG_ALREADY_READ_URL = "${SERVER_IP}services/app/Notice/SetNoticeRead"
    // 消息删除 /api/services/app/Notice/DeleteNoticeAsync
    const val DELETE_MSG_URL = "${SERVER_IP}services/app/Notice/DeleteNoticeAsync"

    // 意外提醒列表 /api/services/app/Contact/GetContacts
    const val GET_URGENT_CONTACT_URL = "${SERVER_IP}services/app/Contact/GetContacts"
    // 添加意外提醒联系人 /api/services/app/Contact/CreateNewContact
    const val CREATE_URGENT_CONTACT_URL = "${SERVER_IP}services/app/Contact/CreateNewContact"
    // 更新意外提醒 /api/services/app/Contact/UpdateContact
    const val UPDATE_URGENT_CONTACT_URL = "${SERVER_IP}services/app/Contact/UpdateContact"
    // 删除意外提醒 /api/services/app/Contact/DeleteContact
    const val DELETE_URGENT_CONTACT_URL = "${SERVER_IP}services/app/Contact/DeleteContact"
    // 意外提醒短信通知 /api/services/app/Contact/SendMsgToContact
    const val ALARM_URL ="${SERVER_IP}services/app/Contact/SendMsgToContact"
    //转坐标
    const val CONVERT_LOCATION_URL ="${SERVER_IP}CoordConver/BD09_To_GCJ02"
    //搜索附近地点 /api/CoordConver/SearchNearByPlace
    const val GET_NEARBY_ADDRESS_URL = "${SERVER_IP}CoordConver/SearchNearByPlace"
    // 意外保障信息 /api/services/app/User/GetUserProtectDegree
    const val GET_ASSURANCE_INFO_URL = "${SERVER_IP}services/app/User/GetUserProtectDegree"

    // 安全中心 /api/services/app/User/GetAccountSecurityInfo
    const val GET_SAFETY_CENTER_URL = "${SERVER_IP}services/app/User/GetAccountSecurityInfo"

    // 推送设置 /api/services/app/User/SetAbilityPush
    const val SET_IS_NOTICE_URL = "${SERVER_IP}services/app/User/SetAbilityPush"

    // 我的成就 /api/services/app/UserPerformance/GetUserAbilityPerformance
    const val GET_SINGLE_SKILL_STATISTICS_URL = "${SERVER_IP}services/app/UserPerformance/GetUserAbilityPerformance"
    // 任务单明细 /api/services/app/UserPerformance/GetMonthOrderStatistics
    const val GET_TASK_ORDER_STATISTICS_LIST_URL = "${SERVER_IP}services/app/UserPerformance/GetMonthOrderStatistics"
    // 满意度列表 /api/services/app/User/GetUserAbilityDegree
    const val GET_SATISFACTION_LIST_URL = "${SERVER_IP}services/app/User/GetUserAbilityDegree"

    // 请求提现 /api/services/app/CashOut/RequestCashMoney
    const val WITHDRAW_URL = "${SERVER_IP}services/app/CashOut/RequestCashMoney"
    // 提现规则 /api/services/app/CashOut/GetCashRule
    const val WITHDRAW_RULE_URL = "${SERVER_IP}services/app/CashOut/GetCashRule"
    // 绑定银行卡 /api/services/app/UserBank/AddBankAsync
    const val ADD_BANK_CARD_URL = "${SERVER_IP}services/app/UserBank/AddBankAsync"
    // 删除银行卡 /api/services/app/UserBank/DeleteBankAsync
    const val DELETE_BANK_CARD_URL = "${SERVER_IP}services/app/UserBank/DeleteBankAsync"
    // 查看银行卡 /api/services/app/UserBank/GetUserBankList
    const val GET_BANK_CARD_LIST_URL = "${SERVER_IP}services/app/UserBank/GetUserBankList"

    // 月收益 /api/services/app/Account/GetMonthIncomeBill
    const val GET_INCOME_BILL_URL = "${SERVER_IP}services/app/Account/GetMonthIncomeBill"
    // 月消费 /api/services/app/Account/GetMonthConsumBill
    const val GET_CONSUME_BILL_URL = "${SERVER_IP}services/app/Account/GetMonthConsumBill"
    //月账单 /api/services/app/Account/GetMonthlyBill
    const val GET_BILL_LIST_URL = "${SERVER_IP}services/app/Account/GetMonthlyBill"
    //艾币流水 /api/services/app/Account/GetCoinMonthFlow
    const val GET_CURRENCY_BILL_URL = "${SERVER_IP}services/app/Account/GetCoinMonthFlow"
    //艾币价格 /api/services/app/Account/GetCoinPrice
    const val CURRENCY_SCALE_URL = "${SERVER_IP}services/app/Account/GetCoinPrice"

    // 红包明细
    const val GET_RED_ENVELOPE_DETAIL_URL = "${SERVER_IP}services/app/User/GetRedPacketView"
    // 红包解冻
    const val GET_RED_ENVELOPE_URL = "${SERVER_IP}services/app/Account/UnFreezeRedPacketRecord"
    // 随机抵扣金额 /api/services/app/Account/GetRedPacket
    const val GET_RED_ENVELOPE_RANDOM_MONEY_URL = "${SERVER_IP}services/app/Account/GetRedPacket"
    // 拒绝领取红包 /api/services/app/User/RefuseRedPacket
    const val REFUSE_RED_ENVELOPE_URL = "${SERVER_IP}services/app/User/RefuseRedPacket"


    // 任务相关
    // 任务列表 /api/services/app/TaskOrder/GetTaskOrderList
    const val GET_TASK_LIST_URL = "${SERVER_IP}services/app/TaskOrder/GetTaskOrderList"
    // 任务详情信息 /api/services/app/TaskOrder/GetTaskOrderInfo
    const val TASK_DETAIL_URL = "${SERVER_IP}services/app/TaskOrder/GetTaskOrderInfo"
    // 立即接单 /api/services/app/TaskOrder/GrabTaskOrderAsync
    const val RECEIVE_ORDER_URL = "${SERVER_IP}services/app/TaskOrder/GrabTaskOrderAsync"
    // 接单页面信息 /api/services/app/TaskOrder/GetTaskGrabViewInfo
    const val GET_TASK_INFO_URL = "${SERVER_IP}services/app/TaskOrder/GetTaskGrabViewInfo"
    // 提交报价 /api/services/app/TaskOrder/QuoteOrderAsync
    const val SUBMIT_TASK_OFFER_URL = "${SERVER_IP}services/app/TaskOrder/QuoteOrderAsync"
    //再次发单/api/services/app/TaskOrder/PublishOrderAgain
    const val AGAIN_ORDER_URL = "${SERVER_IP}services/app/TaskOrder/PublishOrderAgain"

    //打赏支付宝 /api/AliPay/PrepayTaskRewardOrder
    const val ALIPAY_REWAED_URL = "${SERVER_IP}AliPay/PrepayTaskRewardOrder"
    //打赏微信 /api/WxPay/PrepayTaskRewardOrderJson
    const val WECHAT_PAY_REWAED_URL = "${SERVER_IP}WxPay/PrepayTaskRewardOrderJson"


    // 拒绝去报价 /api/services/app/TaskOrder/RefuseQuote
    const val REFUSE_OFFER_URL = "${SERVER_IP}services/app/TaskOrder/RefuseQuote"

    //接单检查完成发布 /api/services/app/TaskOrder/SubmitAcceptAsync
    const val SUBMIT_TASK_CHECK_ORDER_URL = "${SERVER_IP}services/app/TaskOrder/SubmitAcceptAsync"
    // 通过订单进行验收完成发布  AcceptAndAppraise
    const val TASK_CHECK_OK_URL = "${SERVER_IP}services/app/TaskOrder/AcceptAndAppraise"

    //跟踪 /api/services/app/TaskOrder/GetTaskTrackingInfo
    const val GET_TASK_SCHEDULE_URL = "${SERVER_IP}services/app/TaskOrder/GetTaskTrackingInfo"
    // 提交跟踪 /api/services/app/TaskOrder/TrackingTaskAsync
    const val SUBMIT_TASK_SCHEDULE_URL = "${SERVER_IP}services/app/TaskOrder/TrackingTaskAsync"

    // 发布任务 /api/services/app/TaskOrder/PublishingTaskAsync
    const val TASK_PUBLISH_URL = "${SERVER_IP}services/app/TaskOrder/PublishingTaskAsync"
    //  新版本发布任务 /api/services/app/TaskOrder/AddNewTask
    const val NEW_ADD_TASK_URL = "${SERVER_IP}services/app/TaskOrder/AddNewTask"
    // 我发布的任务 /api/services/app/TaskOrder/GetMyPublishList
    const val ME_PUBLISH_TASK_URL = "${SERVER_IP}services/app/TaskOrder/GetMyPublishList"
    // 我接的任务 /api/services/app/TaskOrder/GetMyReceiveList
    const val ME_RECEIVING_URL = "${SERVER_IP}services/app/TaskOrder/GetMyReceiveList"
    //取消任务  /api/services/app/TaskOrder/CancelTaskOrder
    const val CANCEL_TASK_URL = "${SERVER_IP}services/app/TaskOrder/CancelTaskOrder"
    // 获取支付宝授权状态 /api/TokenAuth/GetAliUserAuth
    const val GET_ALIPAY_AUTH_URL = "${SERVER_IP}TokenAuth/GetAliUserAuth"

    // 绑定支付宝账号 /api/services/app/User/BindAlipay
    const val BIND_ALIPAY_URL = "${SERVER_IP}services/app/User/BindAlipay"

    // 解绑支付宝账号 /api/services/app/User/UnBindAlipay
    const val UNBIND_ALIPAY_URL = "${SERVER_IP}services/app/User/UnBindAlipay"

    // 绑定微信账号 /api/services/app/User/BindWechat
    const val BIND_WECHAT_URL = "${SERVER_IP}services/app/User/BindWechat"

    // 解绑微信账号 /api/services/app/User/UnBindWechat
    const val UNBIND_WECHAT_URL = "${SERVER_IP}services/app/User/UnBindWechat"

    // 获取地址列表 /api/services/app/Address/GetUserAddress
    const val GET_ADDRESS_URL = "${SERVER_IP}services/app/Address/GetUserAddress"
    // 编辑地址 /api/services/app/Address/UpdateAsync
    const val EDIT_ADDRESS_URL = "${SERVER_IP}services/app/Address/UpdateAsync"
    //设置默认地址/api/services/app/Address/PutDefault
    const val SET_DEFAULT_ADDRESS_URL = "${SERVER_IP}services/app/Address/PutDefault"
    // 删除地址 /api/services/app/Address/DeleteAsync
    const val DELETE_ADDRESS_URL = "${SERVER_IP}services/app/Address/DeleteAsync"
    // 添加地址 /api/services/app/Address/AddAddressAsync
    const val ADD_ADDRESS_URL ="${SERVER_IP}services/app/Address/AddAddressAsync"
    // 获取地图标点 /api/services/app/Ability/GetSharerPosition
    const val GET_MARKER_URL = "${SERVER_IP}services/app/Ability/GetSharerPosition"
    //修改任务地址 /api/services/app/TaskOrder/SetTaskPosition
    const val MODIFY_TASK_SERVER_ADDRESS_URL = "${SERVER_IP}services/app/TaskOrder/SetTaskPosition"

    // 获取发现接单列表 /api/services/app/Ability/ReceiveTops
    const val GET_FOUND_TASK_LIST_URL = "${SERVER_IP}services/app/Ability/ReceiveTops"

    // App分享二维码获取 /api/QRCode/GetAppCircleQRCode
    const val GET_SHARE_QRCODE_URL = "${SERVER_IP}QRCode/GetAppCircleQRCode"
    // 获取分享人二维码 /api/QRCode/GetAbilityQRcode
    const val GET_SKILL_QRCODE_URL = "${SERVER_IP}QRCode/GetAbilityQRcode"
    // 获取分享人基本信息 /api/services/app/User/GetUserAbilityInfoForExternal
    const val GET_SHARER_INFO_URL = "${SERVER_IP}services/app/User/GetUserAbilityInfoForExternal"
    // 获取分享人印象标签 /api/services/app/User/GetUserAbilityImpressionTags
    const val GET_SKILL_EVALUATE_TAG_URL = "${SERVER_IP}services/app/User/GetUserAbilityImpressionTags"

    //获取随机调查问卷 /api/services/app/Survey/GetRandomQuestions
    const val GET_QUESTIONNAIRE_LIST_URL =
        "${SERVER_IP}services/app/Survey/GetRandomQuestions"
    //提交调查问卷结果 /api/services/app/Survey/SubmitSurvey
    const val SUBMIT_ANSWER_URL = "${SERVER_IP}services/app/Survey/SubmitSurvey"

    //获取卡片列表/api/services/app/CardBag/GetCardKinds
    const val GET_CARD_PACKET_TYPE_LIST_URL = "${SERVER_IP}services/app/CardBag/GetCardKinds"
    //我的卡券/api/services/app/CardBag/GetUserCards
    const val GET_MY_CARD_PACKET_LIST_URL = "${SERVER_IP}services/app/CardBag/GetUserCards"
    //验证卡券是否可用/api/CardPay/GetPayableCard
    const val GET_CARD_PACKET_IS_CAN_USE_URL = "${SERVER_IP}CardPay/GetPayableCard"
    //卡券消费记录/api/services/app/CardBag/GetCardPayRecord
    const val GET_CONSUMPTION_DETAILS_URL = "${SERVER_IP}services/app/CardBag/GetCardPayRecord"
    //卡券充值记录/api/services/app/CardBag/GetRechargeRecord
    const val GET_RECHARGE_DETAILS_URL = "${SERVER_IP}services/app/CardBag/GetRechargeRecord"
    //卡券详情/api/services/app/CardBag/GetUserCardInfo
    const val GET_CARD_PACKET_DETAILS_URL = "${SERVER_IP}services/app/CardBag/GetUserCardInfo"
    //申请成为合伙人/api/services/app/JoinUs/JoinUs
    const val APPLY_ADD_COPARTNER_URL = "${SERVER_IP}services/app/JoinUs/JoinUs"
    //卡片购买/api/services/app/CardBag/ApplyCard
    const val APPLY_CARD_PACKET_URL = "${SERVER_IP}services/app/CardBag/ApplyCard"
    //微信支付/api/WxPay/PrepayCardRechargeOrderJson
    const val WECHAT_PAY_CARD_PACKET_URL = "${SERVER_IP}WxPay/PrepayCardRechargeOrderJson"
    //卡券支付/api/CardPay/CardPayTaskOrder
    const val CARD_PACKET_PAY_TASK_ORDER_URL = "${SERVER_IP}CardPay/CardPayTaskOrder"
    //艾币充值订单/api/AliPay/PrepayCoinRechargeOrder
    const val ALIPAY_PAY_RECHARGE_URL = "${SERVER_IP}AliPay/PrepayCoinRechargeOrder"
    //艾币充值微信支付/api/WxPay/PrepayCoinRechargeOrderJson
    const val WECHAT_PAY_RECHARGE_URL = "${SERVER_IP}WxPay/PrepayCoinRechargeOrderJson"
    // 支付宝支付 /api/AliPay/PrepayCardRechargeOrder
    const val ALIPAY_CARD_PACKET_URL = "${SERVER_IP}AliPay/PrepayCardRechargeOrder"
    // 发布任务支付宝支付 /api/AliPay/PrepayTaskOrder
    const val ALIPAY_PAY_TASK_ORDER_URL = "${SERVER_IP}AliPay/PrepayTaskOrder"
    // 发布任务微信支付 api/WxPay/PrepayTaskOrderJson
    const val WECHAT_PAY_TASK_ORDER_URL = "${SERVER_IP}WxPay/PrepayTaskOrderJson"
    //发布任务优惠券支付 /api/CouponPay/CouponPayTaskOrder
    const val TASK_ORDER_COUPON_PAY_URL = "${SERVER_IP}CouponPay/CouponPayTaskOrder"

    // 申请诚信保证金支付宝支付 /api/AliPay/PrepayCreditGoldOrder
    const val ALIPAY_PAY_INTEGRITY_URL = "${SERVER_IP}AliPay/PrepayCreditGoldOrder"
    // 申请诚信保动金微信支付 /api/WxPay/PrepayCreditGoldOrderJson
    const val WECHAT_PAY_INTEGRITY_URL = "${SERVER_IP}WxPay/PrepayCreditGoldOrderJson"

    //任务申诉任务/api/services/app/TaskAppeal/TaskAppealAsync
    const val TASK_APPEAL_URL = "${SERVER_IP}services/app/TaskAppeal/TaskAppealAsync"
    //获取任务付款信息/api/services/app/TaskOrder/GetTaskPayLogInfo
    const val GET_TASK_PAY_INFO_URL = "${SERVER_IP}services/app/TaskOrder/GetTaskPayLogInfo"

    //取消申诉 /api/services/app/TaskAppeal/CancelAppeal
    const val CANCEL_TASK_APPEAL_URL = "${SERVER_IP}services/app/TaskAppeal/CancelAppeal"

    //  获取任务发布状态  /api/services/app/TaskOrder/GetCoulingResultAsync
    const val GET_PUBLISH_TASK_STATE_URL = "${SERVER_IP}services/app/TaskOrder/GetCoulingResultAsync"

    //撤回诚信认证/api/services/app/CashOut/CreidtGoldRefundRequest
    const val REVOCATION_INTEGRITY_URL = "${SERVER_IP}services/app/CashOut/CreidtGoldRefundRequest"

    //修改设置任务接单城市id/api/services/app/User/SetOrderCity
    const val SET_SKILL_RECEIVING_ORDER_CITY_URL = "${SERVER_IP}services/app/User/SetOrderCity"
    //获取全部城市列表/api/services/app/CityCode/GetCityList
    const val GET_CITY_LIST_URL = "${SERVER_IP}services/app/CityCode/GetCityList"
    //获取子地区列表/api/services/app/CityCode/GetChildrenArea
    const val GET_CHILD_CITY_LIST_URL = "${SERVER_IP}services/app/CityCode/GetChildrenArea"
    //获取服务费支付规则  /api/services/app/ServiceFee/GetServiceFeePayRule
    const val GET_SKILL_SERVICE_MONEY_URL =
        "${SERVER_IP}services/app/ServiceFee/GetServiceFeePayRule"
    //获取服务费支付宝支付
    const val ALIPAY_SKILL_SERVICE_MONEY_URL = "${SERVER_IP}AliPay/PrepayServiceFeePayOrder"
    //获取服务费微信支付
    const val WECHAT_SKILL_SERVICE_MONEY_URL =
        "${SERVER_IP}WxPay/PrepayServiceFeePayOrderJson"
    //获取临时技能信息 /api/services/app/User/GetUserAbilityInfo
    const val SKILL_DETAIL_URL = "${SERVER_IP}services/app/User/GetUserAbilityInfo"
    //获取辅助专长标签 /api/services/app/AbilityTag/GetUserAbilityTags
    const val GET_USER_SKILL_TAG_URL = "${SERVER_IP}services/app/AbilityTag/GetUserAbilityTags"
    //获取接单人任务搜索关键字
    const val GET_ORDER_USER_SKILL_TAG_URL = "${SERVER_IP}services/app/TaskOrder/GetTaskUserAbilityTags"

    //获取自己的辅助专长标签 /api/services/app/User/GetUserAbilityTags
    const val GET_ME_SKILL_TAG_URL = "${SERVER_IP}services/app/User/GetUserAbilityTags"
    //修改技能标签  /api/services/app/User/UpdateUserAbilityTag
    const val MODIFY_SKILL_TAG_URL = "${SERVER_IP}services/app/User/UpdateUserAbilityTag"
    //加入技能组  /api/services/app/User/JoinAbilityAsync
    const val ADD_SKILL_TEAM_URL = "${SERVER_IP}services/app/User/JoinAbilityAsync"

    //技能组列表
    const val GET_SKILL_LIST_URL = "${SERVER_IP}services/app/Ability/GetAbilityList"
    //设置是否开启技能  /api/services/app/User/PublicAbility
    const val IS_OPEN_SKILL_URL = "${SERVER_IP}services/app/User/PublicAbility"
    // 获取所有证书类型 /api/services/app/Certified/GetAbilityCertificateType
    const val GET_CERTIFICATE_TYPE_URL =
        "${SERVER_IP}services/app/Certified/GetAbilityCertificateType"
    // 上传荣誉证书 /api/services/app/Certified/UploadUserHonorCertificate
    const val UPLOAD_HONOR_CERTIFICATE_URL =
        "${SERVER_IP}services/app/Certified/UploadUserHonorCertificate"
    //获取荣誉证书信息 /api/services/app/Certified/GetUserHonorCertificate
    const val GET_HONOR_CERTIFICATE_INFO_URL
            = "${SERVER_IP}services/app/Certified/GetUserHonorCertificate"
    // 上传职业证书 /api/services/app/Certified/UploadUserAbilityCertificateAsync
    const val UPLOAD_VOCATIONAL_CERTIFICATE_URL
            = "${SERVER_IP}services/app/Certified/UploadUserAbilityCertificateAsync"
    //获取职业证书信息 /api/services/app/Certified/GetUserAbilityCertificate
    const val GET_VOCATIONAL_CERTIFICATE_INFO_URL
            = "${SERVER_IP}services/app/Certified/GetUserAbilityCertificate"

    //修改个人信息/api/services/app/User/UpdateUserInfo
    const val UPDATE_USER_INFO_URL = "${SERVER_IP}services/app/User/UpdateUserInfo"
    //获取信誉积分变更记录/api/services/app/CreditScore/GetCreditChangeRecord
    const val GET_USER_CREDIT_SCORE_URL =
        "${SERVER_IP}services/app/CreditScore/GetCreditChangeRecord"



    //获取优惠券页面类型  /api/services/app/Coupon/GetCouponTypes
    const val GET_COUPON_TYPE_URL = "${SERVER_IP}services/app/Coupon/GetCouponTypes"
    //获取邀请人邀请详情  /api/services/app/Coupon/GetFreeConponsReferrerInfo
    const val GET_COUPON_INVITE_SCHEDULE_URL
            = "${SERVER_IP}services/app/Coupon/GetFreeConponsReferrerInfo"
    //获取收益明细  /api/services/app/Referrer/GetSpread
    const val GET_INCOME_DETAIL_LIST_URL = "${SERVER_IP}services/app/Referrer/GetSpread"
    //获取邀请奖励详情 /api/services/app/Referrer/GetSpread
    const val GET_AWARD_INFO_URL = "${SERVER_IP}services/app/Referrer/GetSpread"
    //获取用户优惠券列表  /api/services/app/Coupon/GetUserConpons
    const val GET_USER_COUPON_LIST_URL = "${SERVER_IP}services/app/Coupon/GetUserConpons"
    //获取用户保险券列表  /api/CouponPay/GetUserConpons
    const val GET_TASK_ORDER_COUPON_LIST_URL = "${SERVER_IP}CouponPay/GetUserConpons"
    //获取待办事项消息  /api/services/app/Notice/GetTaskNoticeList
    const val GET_TASK_MSG_LIST_URL = "${SERVER_IP}services/app/Notice/GetTaskNoticeList"
    //获取系统消息  /api/services/app/Notice/GetSystemNoticeList
    const val GET_SYSTEM_MSG_LIST_URL = "${SERVER_IP}services/app/Notice/GetSystemNoticeList"
    //获取我的关注  /api/services/app/User/GetAttentions
    const val GET_ATTENTION_LIST_URL = "${SERVER_IP}services/app/User/GetAttentions"

    //关注分享人 /api/services/app/User/AttentionUser
    const val ATTENTION_SHARER_URL = "${SERVER_IP}services/app/User/AttentionUser"
}
