package com.lanbevel.bjser.server;

import com.alibaba.fastjson.JSONObject;

import static com.lanbevel.bjser.server.StubServer.list;
import static com.lanbevel.bjser.server.StubServer.o;
import static com.lanbevel.bjser.server.StubServer.time;

/**
 * Test-only: records no endpoint of the stand-in server makes on its own (time passing, a referral's
 * earnings, a finished task's income, a provider's coupon-payment notice), set up for a signed-up phone.
 */
public final class DataFixtures {
    private DataFixtures() {
    }

    private static JSONObject user(StubServer s, String phone) {
        JSONObject u = s.userByPhone(phone);
        if (u == null) throw new IllegalArgumentException("no user " + phone);
        return u;
    }

    /** A task income of amount credited to the balance, as a completed task's acceptance does. */
    public static void income(StubServer s, String phone, double amount) {
        synchronized (s) {
            s.bill(user(s, phone), 1, amount, "任务收入", "余额", "T" + s.nextId(), 0, true);
        }
    }

    /** An unfrozen red-packet amount, as opened packets and checked tasks leave it. */
    public static void unfrozen(StubServer s, String phone, double amount) {
        synchronized (s) {
            user(s, phone).put("unFreezeAmount", amount);
        }
    }

    /** The user's coupons: the first unused one paid with (state 1), the rest past their end (expired). */
    public static void useOneAndExpireTheRest(StubServer s, String phone) {
        synchronized (s) {
            boolean used = false;
            for (Object x : list(user(s, phone), "coupons")) {
                JSONObject c = (JSONObject) x;
                if (!used) c.put("state", 1);
                else c.put("validEnd", 0L);
                used = true;
            }
        }
    }

    /** A new coupon of the seed's first kind, unused. */
    public static void coupon(StubServer s, String phone) {
        synchronized (s) {
            JSONObject kind = s.seed.getJSONArray("couponKinds").getJSONObject(0);
            list(user(s, phone), "coupons").add(kind.clone().fluentPut("kindId", kind.get("id")).fluentPut("id", s.nextId())
                    .fluentPut("state", 0).fluentPut("validEnd", Long.MAX_VALUE).fluentPut("formatValidTime", "长期有效"));
        }
    }

    /** A referral's earning on the user's spread list (income details, invitation awards). */
    public static void spread(StubServer s, String phone, String description, double amount, int state) {
        synchronized (s) {
            long now = System.currentTimeMillis();
            list(user(s, phone), "spreads").add(0, o("description", description, "formatType", description, "amount", amount,
                    "state", state, "time", now, "formatTime", time(now, "MM-dd"), "onWeek", "", "iconUrl", ""));
        }
    }
}
