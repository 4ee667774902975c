/*
 * Parses the full record of one task order. ResultBean holds the order's ids, state, place,
 * people, times and flags. Nested beans cover the state texts, tags, the quote with its line
 * items, the pay time, the acceptance text with images and items, the ratings, share data,
 * schedule entries and tracking days. ResultBean and every nested type declare Serializable, so
 * the whole tree can be written with Java serialization. None of the classes do more than store
 * values through accessors.
 */
package com.lanbevel.bjser.entity.taskplaza;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.io.Serializable;
import java.util.List;

/** Everything about one task order. */
public class TaskDeatilBean extends BaseDataBean {
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    /**
     * Java serialization walks every non-transient field, so any new field type added here must
     * itself be Serializable, or writing the object throws NotSerializableException; the List
     * fields also need serializable implementations at runtime, as ArrayList is. No
     * serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
     * removing a field breaks reading objects written before the change.
     */
    public static class ResultBean implements Serializable {
        private int id;
        /**
         * userId and receiveUserId are separate ints, and either reads 0 when never set, which
         * cannot be told apart from an id of 0.
         */
        private int userId;
        private int receiveUserId;
        /**
         * The raw state number; taskStateFormat beside it carries texts for display, and nothing
         * here keeps the two in step.
         */
        private int taskState;
        private TaskStateFormatBean taskStateFormat;
        private int abilityId;
        private String abilityName;
        private String description;
        /**
         * position and distanceFormat are text. latitude and longitude are the numbers, and a
         * missing pair reads 0.0, 0.0 rather than null.
         */
        private String position;
        private String distanceFormat;
        private double latitude;
        private double longitude;
        private String userAvatarUrl;
        private String userNickName;
        /**
         * Kept as a String so a leading zero or a plus sign survives, which an int or long would
         * drop.
         */
        private String userPhoneNumber;
        /**
         * A raw int with no range check here.
         */
        private int protectDegree;
        /**
         * A String, so its characters are kept exactly as received.
         */
        private String orderNumber;
        /**
         * The time fields are all text and nothing here parses them, so comparing or sorting times
         * first needs parsing.
         */
        private String receiveTimeFormat;
        private String publishTimeFormat;
        /**
         * The accessors copy the field spellings, so the bean property names match the fields
         * exactly, including formaSubmitAcceptTime and formaAccountTime.
         */
        private String formaSubmitAcceptTime;
        private String shortSubmitAcceptTime;
        private String formatAcceptTime;
        private String formaAccountTime;
        /**
         * isJoinSurvey follows the usual boolean getter rule, giving property joinSurvey; false
         * when never set.
         */
        private boolean joinSurvey;
        /**
         * Null unless set, like every list in this class.
         */
        private List<AbilityTagsBean> abilityTags;
        /**
         * Uses this class's own nested TagAndAttributesBean, distinct from the one in
         * TaskInfoBean, so the two cannot be assigned to each other even though their fields
         * match.
         */
        private List<TagAndAttributesBean> tagAndAttributes;
        /**
         * Each nested info bean is null when unset, so code reading quote, pay, accept, evaluation
         * or share data checks the bean first.
         */
        private QuoteOrderInfoBean quoteOrderInfo;
        private TaskPayLogInfoBean taskPayLogInfo;
        private TaskAcceptInfoBean taskAcceptInfo;
        private TaskEvaluationInfoBean taskEvaluationInfo;
        private ShareInfoBean shareInfo;
        /**
         * The element type is the lowercase scheduleListBean declared below.
         */
        private List<scheduleListBean> scheduleList;
        /**
         * Each element carries its own date string next to the remark and color.
         */
        private List<TaskTrackingListBean> taskTrackingList;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public int getUserId() { return userId; }
        public void setUserId(int userId) { this.userId = userId; }
        public int getReceiveUserId() { return receiveUserId; }
        public void setReceiveUserId(int receiveUserId) { this.receiveUserId = receiveUserId; }
        public int getTaskState() { return taskState; }
        public void setTaskState(int taskState) { this.taskState = taskState; }
        public TaskStateFormatBean getTaskStateFormat() { return taskStateFormat; }
        public void setTaskStateFormat(TaskStateFormatBean taskStateFormat) { this.taskStateFormat = taskStateFormat; }
        public int getAbilityId() { return abilityId; }
        public void setAbilityId(int abilityId) { this.abilityId = abilityId; }
        public String getAbilityName() { return abilityName; }
        public void setAbilityName(String abilityName) { this.abilityName = abilityName; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getPosition() { return position; }
        public void setPosition(String position) { this.position = position; }
        public String getDistanceFormat() { return distanceFormat; }
        public void setDistanceFormat(String distanceFormat) { this.distanceFormat = distanceFormat; }
        public double getLatitude() { return latitude; }
        public void setLatitude(double latitude) { this.latitude = latitude; }
        public double getLongitude() { return longitude; }
        public void setLongitude(double longitude) { this.longitude = longitude; }
        public String getUserAvatarUrl() { return userAvatarUrl; }
        public void setUserAvatarUrl(String userAvatarUrl) { this.userAvatarUrl = userAvatarUrl; }
        public String getUserNickName() { return userNickName; }
        public void setUserNickName(String userNickName) { this.userNickName = userNickName; }
        public String getUserPhoneNumber() { return userPhoneNumber; }
        public void setUserPhoneNumber(String userPhoneNumber) { this.userPhoneNumber = userPhoneNumber; }
        public int getProtectDegree() { return protectDegree; }
        public void setProtectDegree(int protectDegree) { this.protectDegree = protectDegree; }
        public String getOrderNumber() { return orderNumber; }
        public void setOrderNumber(String orderNumber) { this.orderNumber = orderNumber; }
        public String getReceiveTimeFormat() { return receiveTimeFormat; }
        public void setReceiveTimeFormat(String receiveTimeFormat) { this.receiveTimeFormat = receiveTimeFormat; }
        public String getPublishTimeFormat() { return publishTimeFormat; }
        public void setPublishTimeFormat(String publishTimeFormat) { this.publishTimeFormat = publishTimeFormat; }
        public String getFormaSubmitAcceptTime() { return formaSubmitAcceptTime; }
        public void setFormaSubmitAcceptTime(String formaSubmitAcceptTime) { this.formaSubmitAcceptTime = formaSubmitAcceptTime; }
        public String getShortSubmitAcceptTime() { return shortSubmitAcceptTime; }
        public void setShortSubmitAcceptTime(String shortSubmitAcceptTime) { this.shortSubmitAcceptTime = shortSubmitAcceptTime; }
        public String getFormatAcceptTime() { return formatAcceptTime; }
        public void setFormatAcceptTime(String formatAcceptTime) { this.formatAcceptTime = formatAcceptTime; }
        public String getFormaAccountTime() { return formaAccountTime; }
        public void setFormaAccountTime(String formaAccountTime) { this.formaAccountTime = formaAccountTime; }
        public boolean isJoinSurvey() { return joinSurvey; }
        public void setJoinSurvey(boolean joinSurvey) { this.joinSurvey = joinSurvey; }
        public List<AbilityTagsBean> getAbilityTags() { return abilityTags; }
        public void setAbilityTags(List<AbilityTagsBean> abilityTags) { this.abilityTags = abilityTags; }
        public List<TagAndAttributesBean> getTagAndAttributes() { return tagAndAttributes; }
        public void setTagAndAttributes(List<TagAndAttributesBean> tagAndAttributes) { this.tagAndAttributes = tagAndAttributes; }
        public QuoteOrderInfoBean getQuoteOrderInfo() { return quoteOrderInfo; }
        public void setQuoteOrderInfo(QuoteOrderInfoBean quoteOrderInfo) { this.quoteOrderInfo = quoteOrderInfo; }
        public TaskPayLogInfoBean getTaskPayLogInfo() { return taskPayLogInfo; }
        public void setTaskPayLogInfo(TaskPayLogInfoBean taskPayLogInfo) { this.taskPayLogInfo = taskPayLogInfo; }
        public TaskAcceptInfoBean getTaskAcceptInfo() { return taskAcceptInfo; }
        public void setTaskAcceptInfo(TaskAcceptInfoBean taskAcceptInfo) { this.taskAcceptInfo = taskAcceptInfo; }
        public TaskEvaluationInfoBean getTaskEvaluationInfo() { return taskEvaluationInfo; }
        public void setTaskEvaluationInfo(TaskEvaluationInfoBean taskEvaluationInfo) { this.taskEvaluationInfo = taskEvaluationInfo; }
        public ShareInfoBean getShareInfo() { return shareInfo; }
        public void setShareInfo(ShareInfoBean shareInfo) { this.shareInfo = shareInfo; }
        public List<scheduleListBean> getScheduleList() { return scheduleList; }
        public void setScheduleList(List<scheduleListBean> scheduleList) { this.scheduleList = scheduleList; }
        public List<TaskTrackingListBean> getTaskTrackingList() { return taskTrackingList; }
        public void setTaskTrackingList(List<TaskTrackingListBean> taskTrackingList) { this.taskTrackingList = taskTrackingList; }

        /**
         * Three display strings for the current state; any of them is null when unset.
         */
        public static class TaskStateFormatBean implements Serializable {
            private String stateText;
            private String topText;
            private String bottomText;

            public String getStateText() { return stateText; }
            public void setStateText(String stateText) { this.stateText = stateText; }
            public String getTopText() { return topText; }
            public void setTopText(String topText) { this.topText = topText; }
            public String getBottomText() { return bottomText; }
            public void setBottomText(String bottomText) { this.bottomText = bottomText; }
        }

        /**
         * Wraps a single tag name, so abilityTags is a list of these objects, not of strings.
         */
        public static class AbilityTagsBean implements Serializable {
            private String tagName;

            public String getTagName() { return tagName; }
            public void setTagName(String tagName) { this.tagName = tagName; }
        }

        /**
         * Pairs a tag name with an attribute name; both are plain text.
         */
        public static class TagAndAttributesBean implements Serializable {
            private String abilityTagName;
            private String attributeName;

            public String getAbilityTagName() { return abilityTagName; }
            public void setAbilityTagName(String abilityTagName) { this.abilityTagName = abilityTagName; }
            public String getAttributeName() { return attributeName; }
            public void setAttributeName(String attributeName) { this.attributeName = attributeName; }
        }

        /**
         * totalMoney is stored apart from the quoteMoney of each line, and nothing here sums the
         * lines, so the two can differ if only one is changed.
         */
        public static class QuoteOrderInfoBean implements Serializable {
            private int id;
            private double totalMoney;
            /**
             * Day counts as ints; both read 0 when never set.
             */
            private int expectedDays;
            private int validityDays;
            /**
             * isIsExpired/setIsExpired keep the property name isExpired; the flag is stored as
             * received, not computed from expiryMilliseconds.
             */
            private boolean isExpired;
            /**
             * A long, because a millisecond count passes the int range fast: 30 days is
             * 2,592,000,000 ms, above Integer.MAX_VALUE of 2,147,483,647, so narrowing it to int
             * would overflow.
             */
            private long expiryMilliseconds;
            private List<QuoteDetailListBean> quoteDetailList;

            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            public double getTotalMoney() { return totalMoney; }
            public void setTotalMoney(double totalMoney) { this.totalMoney = totalMoney; }
            public int getExpectedDays() { return expectedDays; }
            public void setExpectedDays(int expectedDays) { this.expectedDays = expectedDays; }
            public int getValidityDays() { return validityDays; }
            public void setValidityDays(int validityDays) { this.validityDays = validityDays; }
            public boolean isIsExpired() { return isExpired; }
            public void setIsExpired(boolean isExpired) { this.isExpired = isExpired; }
            public long getExpiryMilliseconds() { return expiryMilliseconds; }
            public void setExpiryMilliseconds(long expiryMilliseconds) { this.expiryMilliseconds = expiryMilliseconds; }
            public List<QuoteDetailListBean> getQuoteDetailList() { return quoteDetailList; }
            public void setQuoteDetailList(List<QuoteDetailListBean> quoteDetailList) { this.quoteDetailList = quoteDetailList; }

            /**
             * One quote line with its own id, text and amount. The amount is a double, so a sum of
             * lines can carry binary rounding: 0.1 + 0.2 gives 0.30000000000000004.
             */
            public static class QuoteDetailListBean implements Serializable {
                private int id;
                private String description;
                private double quoteMoney;

                public int getId() { return id; }
                public void setId(int id) { this.id = id; }
                public String getDescription() { return description; }
                public void setDescription(String description) { this.description = description; }
                public double getQuoteMoney() { return quoteMoney; }
                public void setQuoteMoney(double quoteMoney) { this.quoteMoney = quoteMoney; }
            }
        }

        /**
         * Holds only the pay time, as text.
         */
        public static class TaskPayLogInfoBean implements Serializable {
            private String payTime;

            public String getPayTime() { return payTime; }
            public void setPayTime(String payTime) { this.payTime = payTime; }
        }

        /**
         * Acceptance text plus two lists; either list is null when unset.
         */
        public static class TaskAcceptInfoBean implements Serializable {
            private String content;
            private List<AcceptImageListBean> acceptImageList;
            private List<AcceptItemListBean> acceptItemList;

            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
            public List<AcceptImageListBean> getAcceptImageList() { return acceptImageList; }
            public void setAcceptImageList(List<AcceptImageListBean> acceptImageList) { this.acceptImageList = acceptImageList; }
            public List<AcceptItemListBean> getAcceptItemList() { return acceptItemList; }
            public void setAcceptItemList(List<AcceptItemListBean> acceptItemList) { this.acceptItemList = acceptItemList; }

            /**
             * Wraps one image URL string.
             */
            public static class AcceptImageListBean implements Serializable {
                private String imageUrl;

                public String getImageUrl() { return imageUrl; }
                public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
            }

            /**
             * Wraps one item's text.
             */
            public static class AcceptItemListBean implements Serializable {
                private String itemContent;

                public String getItemContent() { return itemContent; }
                public void setItemContent(String itemContent) { this.itemContent = itemContent; }
            }
        }

        /**
         * The four grades are ints, so a half grade cannot be stored. professionGrde keeps its
         * spelling in both the field and the accessors, giving the property name professionGrde.
         */
        public static class TaskEvaluationInfoBean implements Serializable {
            private int attitudeGrade;
            private int efficientGrade;
            private int professionGrde;
            private int outwardGrade;
            /** Comma-separated. */
            private String impressionTags;

            public int getAttitudeGrade() { return attitudeGrade; }
            public void setAttitudeGrade(int attitudeGrade) { this.attitudeGrade = attitudeGrade; }
            public int getEfficientGrade() { return efficientGrade; }
            public void setEfficientGrade(int efficientGrade) { this.efficientGrade = efficientGrade; }
            public int getProfessionGrde() { return professionGrde; }
            public void setProfessionGrde(int professionGrde) { this.professionGrde = professionGrde; }
            public int getOutwardGrade() { return outwardGrade; }
            public void setOutwardGrade(int outwardGrade) { this.outwardGrade = outwardGrade; }
            /**
             * Null when unset. Splitting on commas, as "quick,polite".split(",") giving two tags,
             * needs a null check first.
             */
            public String getImpressionTags() { return impressionTags; }
            public void setImpressionTags(String impressionTags) { this.impressionTags = impressionTags; }
        }

        /**
         * Description, link and image for sharing the task; each is null when unset.
         */
        public static class ShareInfoBean implements Serializable {
            private String describe;
            private String url;
            private String imageUrl;

            public String getDescribe() { return describe; }
            public void setDescribe(String describe) { this.describe = describe; }
            public String getUrl() { return url; }
            public void setUrl(String url) { this.url = url; }
            public String getImageUrl() { return imageUrl; }
            public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        }

        /**
         * The class name starts in lowercase and is referenced as written in scheduleList. Each
         * entry splits its time into hourMinute and monthDay strings, next to a description and an
         * icon.
         */
        public static class scheduleListBean implements Serializable {
            private String describe;
            private String hourMinute;
            private String monthDay;
            private String iconUrl;

            public String getDescribe() { return describe; }
            public void setDescribe(String describe) { this.describe = describe; }
            public String getHourMinute() { return hourMinute; }
            public void setHourMinute(String hourMinute) { this.hourMinute = hourMinute; }
            public String getMonthDay() { return monthDay; }
            public void setMonthDay(String monthDay) { this.monthDay = monthDay; }
            public String getIconUrl() { return iconUrl; }
            public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
        }

        /**
         * Holds the same remark and color fields as CanendarMarkBean, plus a date string.
         */
        public static class TaskTrackingListBean implements Serializable {
            private String remark;
            private String color;
            private String date;

            public String getRemark() { return remark; }
            public void setRemark(String remark) { this.remark = remark; }
            public String getColor() { return color; }
            public void setColor(String color) { this.color = color; }
            public String getDate() { return date; }
            public void setDate(String date) { this.date = date; }
        }
    }
}
