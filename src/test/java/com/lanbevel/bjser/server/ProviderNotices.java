package com.lanbevel.bjser.server;

import com.alibaba.fastjson.JSONObject;

import static com.lanbevel.bjser.server.StubServer.o;
import static com.lanbevel.bjser.server.StubServer.time;

/**
 * Test-only: what the outside providers (payment, real-name certification) would tell the backend.
 * The stand-in server itself always answers unpaid / not certified; only tests move it on.
 */
public final class ProviderNotices {
    private ProviderNotices() {
    }

    /** A finished real-name certification for a signed-up phone. */
    public static void certify(StubServer s, String phone, String trueName, String cardNo) {
        synchronized (s) {
            JSONObject u = s.userByPhone(phone);
            if (u == null) throw new IllegalArgumentException("no user " + phone);
            u.fluentPut("certified", true).fluentPut("trueName", trueName).put("cardNo", cardNo);
        }
    }

    /** A payment provider's notice that a task order was paid. */
    public static void taskPaid(StubServer s, int taskOrderId, String payMethod) {
        synchronized (s) {
            JSONObject t = TaskApi.task(s, taskOrderId);
            int st = t.getIntValue("taskState");
            if (st != 3 && st != 4) throw new IllegalStateException("task " + taskOrderId + " is not waiting for payment (state " + st + ")");
            long now = System.currentTimeMillis();
            t.fluentPut("taskState", 5).put("payLog", o("payTime", time(now, "yyyy-MM-dd HH:mm"), "payMoney", TaskApi.total(t),
                    "payMethod", payMethod, "formatPayMethod", payMethod));
            s.bill(s.user(t.getIntValue("userId")), 0, TaskApi.total(t), "任务支付", payMethod, t.getString("orderNumber"), taskOrderId, false);
            JSONObject coupon = StubServer.byId(StubServer.list(s.user(t.getIntValue("userId")), "coupons"), "id", t.getIntValue("couponId"));
            if (coupon != null) coupon.put("state", 1); // the coupon the order was paid with is used
            TaskApi.event(t, "发布者已付款");
            s.notice(s.user(t.getIntValue("receiveUserId")), 2, "任务已付款", "发布者已付款，请开始服务", taskOrderId);
        }
    }
}
