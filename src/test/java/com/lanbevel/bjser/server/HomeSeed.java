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

    /** The version CheckVersion offers, and whether it must be installed (version.isLastForce). */
    public static void offerVersion(StubServer s, String version, boolean force) {
        synchronized (s) {
            s.seed.getJSONObject("version").fluentPut("version", version).put("isLastForce", force);
        }
    }
}
