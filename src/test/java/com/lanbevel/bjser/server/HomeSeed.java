package com.lanbevel.bjser.server;

/**
 * Test-only: changes what only the server knows (its seed answers) for the home screens' tests,
 * which restore it afterwards.
 */
public final class HomeSeed {
    private HomeSeed() {
    }

    /** The promo popup's link (GetActivityInfo's h5Url). */
    public static void activityLink(StubServer s, String h5Url) {
        synchronized (s) {
            s.seed.getJSONObject("activity").put("h5Url", h5Url);
        }
    }

    /** Keeps only the first n skills GetAbilityList lists; gives back the whole list, to put back with setSkills. */
    public static com.alibaba.fastjson.JSONArray keepSkills(StubServer s, int n) {
        synchronized (s) {
            com.alibaba.fastjson.JSONArray all = s.seed.getJSONArray("abilities");
            s.seed.put("abilities", new com.alibaba.fastjson.JSONArray(new java.util.ArrayList<>(all.subList(0, n))));
            return all;
        }
    }

    public static void setSkills(StubServer s, com.alibaba.fastjson.JSONArray skills) {
        synchronized (s) {
            s.seed.put("abilities", skills);
        }
    }

    /** The version CheckVersion offers, and whether it must be installed (version.isLastForce). */
    public static void offerVersion(StubServer s, String version, boolean force) {
        synchronized (s) {
            s.seed.getJSONObject("version").fluentPut("version", version).put("isLastForce", force);
        }
    }
}
