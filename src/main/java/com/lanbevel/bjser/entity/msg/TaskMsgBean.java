/*
 * Parses the messages of one type. Unlike MessageBean, result is a List of ResultBean rows
 * directly, each with its own id, a task id, title, text, time text and read state.
 */
package com.lanbevel.bjser.entity.msg;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Messages of one type (task or system). */
public class TaskMsgBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean {
        private int id;
        /**
         * A plain int, so a message whose taskId was never set reads 0.
         */
        private int taskId;
        private String title;
        private String message;
        private String formatNoticeTime;
        /** 1 read. */
        private int state;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public int getTaskId() { return taskId; }
        public void setTaskId(int taskId) { this.taskId = taskId; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getMessage() { return message; }
        public void setMessage(String message) { this.message = message; }
        public String getFormatNoticeTime() { return formatNoticeTime; }
        public void setFormatNoticeTime(String formatNoticeTime) { this.formatNoticeTime = formatNoticeTime; }
        /**
         * Returns the raw int; only 1 has a stated meaning, and code testing for read compares
         * against that value alone.
         */
        public int getState() { return state; }
        public void setState(int state) { this.state = state; }
    }
}
