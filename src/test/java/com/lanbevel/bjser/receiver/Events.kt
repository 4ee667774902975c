/*
 * Registers itself on the default EventBus when constructed and records each event of the listed
 * types in arrival order until close() unregisters it. With use, unregistration also happens if
 * the block throws.
 */
package com.lanbevel.bjser.receiver

import com.lanbevel.bjser.entity.event.EventCardPacketPay
import com.lanbevel.bjser.entity.event.EventIntegrityPay
import com.lanbevel.bjser.entity.event.EventPush
import com.lanbevel.bjser.entity.event.EventRechargePay
import com.lanbevel.bjser.entity.event.EventRewardPay
import com.lanbevel.bjser.entity.event.EventSkillPayment
import com.lanbevel.bjser.entity.event.EventTaskDetail
import com.lanbevel.bjser.entity.event.EventTaskPay
import com.lanbevel.bjser.entity.event.EventWechatLogIn
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** Collects the EventBus events the push receivers and WeChat entries post, while registered. */
class Events : AutoCloseable {
    /**
     * EventBus's default thread mode delivers on the posting thread, so entries are added on
     * whichever thread posts.
     */
    val got = mutableListOf<Any>()

    init {
        // Events posted before construction are not seen.
        EventBus.getDefault().register(this)
    }

    /**
     * Events posted after close are not recorded.
     */
    override fun close() = EventBus.getDefault().unregister(this)

    /**
     * EventBus dispatches by parameter type, so one method is needed per type; an event type not
     * listed here is not collected.
     */
    @Subscribe fun on(e: EventPush) { got += e }
    @Subscribe fun on(e: EventTaskDetail) { got += e }
    @Subscribe fun on(e: EventWechatLogIn) { got += e }
    @Subscribe fun on(e: EventIntegrityPay) { got += e }
    @Subscribe fun on(e: EventTaskPay) { got += e }
    @Subscribe fun on(e: EventRechargePay) { got += e }
    @Subscribe fun on(e: EventRewardPay) { got += e }
    @Subscribe fun on(e: EventCardPacketPay) { got += e }
    @Subscribe fun on(e: EventSkillPayment) { got += e }
}
