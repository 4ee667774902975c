package com.lanbevel.bjser.server;

import com.alibaba.fastjson.JSONObject;

/** Test-only: changes one value of the server's seed data (what only the server knows) for a test. */
public final class SeedSettings {
    private SeedSettings() {
    }

    /** Sets seed[section][key] to value and returns the old value, for the test to put back. */
    public static Object put(StubServer s, String section, String key, Object value) {
        synchronized (s) {
            JSONObject sec = s.seed.getJSONObject(section);
            Object old = sec.get(key);
            sec.put(key, value);
            return old;
        }
    }
}
