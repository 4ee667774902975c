/*
 * Parses the message centre list. The wrapper holds a ResultBean whose noticeList has one
 * NoticeListBean per message type; each row carries a type code, icon, name, message text, unread
 * count and a time string, and the classes only store them.
 */
package com.lanbevel.bjser.entity.msg;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Message centre: one row per message type. */
public class MessageBean extends BaseDataBean {
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        /**
         * Null unless set, so callers check it before iterating.
         */
        private List<NoticeListBean> noticeList;

        public List<NoticeListBean> getNoticeList() { return noticeList; }
        public void setNoticeList(List<NoticeListBean> noticeList) { this.noticeList = noticeList; }

        public static class NoticeListBean {
            private int type;
            private String typeIcon;
            private String typeName;
            private String message;
            /**
             * An int count; 0 is also what the field reads when never set, so it cannot tell "none
             * unread" from "not sent".
             */
            private int unReadCount;
            /**
             * Kept as text for display; no date parsing happens here.
             */
            private String formatTime;

            public int getType() { return type; }
            public void setType(int type) { this.type = type; }
            public String getTypeIcon() { return typeIcon; }
            public void setTypeIcon(String typeIcon) { this.typeIcon = typeIcon; }
            public String getTypeName() { return typeName; }
            public void setTypeName(String typeName) { this.typeName = typeName; }
            public String getMessage() { return message; }
            public void setMessage(String message) { this.message = message; }
            public int getUnReadCount() { return unReadCount; }
            public void setUnReadCount(int unReadCount) { this.unReadCount = unReadCount; }
            public String getFormatTime() { return formatTime; }
            public void setFormatTime(String formatTime) { this.formatTime = formatTime; }
        }
    }
}
