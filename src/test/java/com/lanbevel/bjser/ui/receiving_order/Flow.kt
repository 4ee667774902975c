package com.lanbevel.bjser.ui.receiving_order

import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.TestSupport.post
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.server.ProviderNotices

/**
 * Steps of the other side (a publisher) and setup steps of the taker, made as raw calls to the
 * server replacement. The taker is whoever is signed in to the app when a step runs.
 */
object Flow {
    private const val API = "/api/services/app/"

    /** Signs a new publisher up and returns its token; the app keeps the session it had, if any. */
    fun publisher(): String {
        val app = MyApplication.app
        val (token, id) = app.token to app.myUserId
        TestSupport.signIn()
        val pub = app.token!!
        if (id != 0) {
            app.token = token
            app.myUserId = id
            app.saveUserData()
        }
        return pub
    }

    /** A task published by [token] for skill 1 (家电维修) with tag 11 (空调维修, attribute 挂机); its id. */
    fun publish(token: String, abilityId: Int = 1, tagId: Int = 11, attributes: List<Int> = listOf(111), more: Map<String, Any> = emptyMap()): Int =
        post(API + "TaskOrder/PublishingTaskAsync", more + mapOf("abilityId" to abilityId, "description" to "空调不制冷",
            "tagAndAttributes" to listOf(mapOf("abilityTagId" to tagId, "attributes" to attributes)), "areaCode" to "310101",
            "latitude" to 31.23, "longitude" to 121.47, "position" to "上海市黄浦区人民大道", "serviceMethod" to 1), token)
            .getIntValue("result")

    /** The signed-in user's token. */
    fun me() = MyApplication.app.token!!

    /** The signed-in taker joins a skill with the given tags (as ApplyAddActivity would); the id of the joined record. */
    fun join(abilityId: Int = 1, tags: List<Int> = listOf(11, 12)) = check(post(API + "User/JoinAbilityAsync",
        mapOf("abilityId" to abilityId, "areaCode" to "310101", "tagAndAttributes" to tags.map { mapOf("abilityTagId" to it) }), me()))
        .getIntValue("result")

    /** The signed-in user's chosen tags of a skill: tag id to its chosen attribute ids. */
    fun myTags(abilityId: Int): Map<Int, List<Int>> = check(post(API + "User/GetUserAbilityTags?abilityId=$abilityId",
        emptyMap<String, Any>(), me())).getJSONArray("result").map { it as com.alibaba.fastjson.JSONObject }
        .filter { it.getBooleanValue("isCheck") }.associate { t ->
            t.getIntValue("id") to t.getJSONArray("attributes").map { it as com.alibaba.fastjson.JSONObject }
                .filter { it.getBooleanValue("isCheck") }.map { it.getIntValue("id") }
        }

    /** The signed-in user's settings of a joined skill, as the server answers them. */
    fun skill(abilityId: Int) = check(post(API + "User/GetUserAbilityInfo?abilityId=$abilityId", emptyMap<String, Any>(), me()))
        .getJSONObject("result")

    fun grab(taskId: Int) = check(post(API + "TaskOrder/GrabTaskOrderAsync?taskOrderId=$taskId", emptyMap<String, Any>(), me()))

    fun quote(taskId: Int, money: Double = 120.0) = check(post(API + "TaskOrder/QuoteOrderAsync", mapOf("taskOrderId" to taskId,
        "expectedDays" to 2, "validityDays" to 3, "quoteDetailList" to listOf(mapOf("description" to "服务费用", "quoteMoney" to money))), me()))

    /** A task of [pub] (a new publisher), taken by a new signed-in taker who joins skill 1 first; its id. */
    fun taken(pub: String = publisher()): Int {
        TestSupport.signIn()
        join()
        val id = publish(pub)
        grab(id)
        return id
    }

    /** As [taken], then quoted and paid (the payment provider's notice): a task in progress. */
    fun inProgress(pub: String = publisher()): Int = taken(pub).also {
        quote(it)
        ProviderNotices.taskPaid(TestSupport.server, it, "微信")
    }

    /** As [inProgress], then submitted by the taker and checked by [pub] with [grade] on each count and impressions 1 and 5. */
    fun checked(pub: String = publisher(), grade: Int = 5): Int = inProgress(pub).also {
        check(post(API + "TaskOrder/SubmitAcceptAsync", mapOf("taskOrderId" to it, "content" to "好了"), me()))
        check(post(API + "TaskOrder/AcceptAndAppraise", mapOf("taskOrderId" to it, "attitudeGrade" to grade, "efficientGrade" to grade,
            "professionGrde" to grade, "outwardGrade" to grade, "impressionTags" to "1,5"), pub))
    }

    /** The task as the signed-in user's detail screen reads it. */
    fun detail(taskId: Int) = check(post(API + "TaskOrder/GetTaskOrderInfo?taskOrderId=$taskId", emptyMap<String, Any>(), me()))
        .getJSONObject("result")

    fun check(answer: com.alibaba.fastjson.JSONObject) = answer.also {
        if (!it.getBooleanValue("success")) throw AssertionError("server refused: $it")
    }
}
