package com.lanbevel.bjser.server;

import com.alibaba.fastjson.JSONObject;

/** Test-only: a task as the server stored it, for what no endpoint answers (survey answers, an appeal). */
public final class TaskRecord {
    private TaskRecord() {
    }

    public static JSONObject of(StubServer s, int taskOrderId) {
        synchronized (s) {
            return (JSONObject) TaskApi.task(s, taskOrderId).clone();
        }
    }
}
