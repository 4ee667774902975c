/*
 * Parses the view of a task before it is grabbed. ResultBean holds the user's id, avatar, name and
 * certified flag, and the ability id and name. It also holds the fee, state and service method,
 * time and place texts with coordinates, the description, tag pairs, image URLs, and a video URL
 * with its cover. The classes only store values, and screens read them through the accessors.
 */
package com.lanbevel.bjser.entity.taskplaza;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** A task as shown before it is grabbed. */
public class TaskInfoBean extends BaseDataBean {
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private int userId;
        private String userAvatarUrl;
        private String userNickName;
        /**
         * The pair isIsCertified/setIsCertified keeps the property name isCertified; false when
         * never set.
         */
        private boolean isCertified;
        private int abilityId;
        private String abilityName;
        /**
         * A double, so amounts in hundredths are held only approximately.
         */
        private double serviceFee;
        /**
         * A raw int with no display texts beside it, unlike TaskDeatilBean, which adds
         * taskStateFormat.
         */
        private int taskState;
        /** 1, 2 or 3. */
        private int serviceMethod;
        private String createTimeFormat;
        private String position;
        private String distanceFormat;
        /**
         * Both read 0.0 when never set, not null.
         */
        private double latitude;
        private double longitude;
        private String description;
        private List<TagAndAttributesBean> tagAndAttributes;
        /**
         * Plain URL strings, unlike the wrapper beans TaskDeatilBean uses for acceptance images.
         */
        private List<String> images;
        /**
         * videoUrl and videoCoverUrl are set independently, so code showing the video checks each
         * for null on its own.
         */
        private String videoUrl;
        private String videoCoverUrl;

        public int getUserId() { return userId; }
        public void setUserId(int userId) { this.userId = userId; }
        public String getUserAvatarUrl() { return userAvatarUrl; }
        public void setUserAvatarUrl(String userAvatarUrl) { this.userAvatarUrl = userAvatarUrl; }
        public String getUserNickName() { return userNickName; }
        public void setUserNickName(String userNickName) { this.userNickName = userNickName; }
        public boolean isIsCertified() { return isCertified; }
        public void setIsCertified(boolean isCertified) { this.isCertified = isCertified; }
        public int getAbilityId() { return abilityId; }
        public void setAbilityId(int abilityId) { this.abilityId = abilityId; }
        public String getAbilityName() { return abilityName; }
        public void setAbilityName(String abilityName) { this.abilityName = abilityName; }
        public double getServiceFee() { return serviceFee; }
        public void setServiceFee(double serviceFee) { this.serviceFee = serviceFee; }
        public int getTaskState() { return taskState; }
        public void setTaskState(int taskState) { this.taskState = taskState; }
        /**
         * Returns the raw int; nothing here limits it to the three documented values, and 0 is
         * what an unset field reads.
         */
        public int getServiceMethod() { return serviceMethod; }
        public void setServiceMethod(int serviceMethod) { this.serviceMethod = serviceMethod; }
        public String getCreateTimeFormat() { return createTimeFormat; }
        public void setCreateTimeFormat(String createTimeFormat) { this.createTimeFormat = createTimeFormat; }
        public String getPosition() { return position; }
        public void setPosition(String position) { this.position = position; }
        public String getDistanceFormat() { return distanceFormat; }
        public void setDistanceFormat(String distanceFormat) { this.distanceFormat = distanceFormat; }
        public double getLatitude() { return latitude; }
        public void setLatitude(double latitude) { this.latitude = latitude; }
        public double getLongitude() { return longitude; }
        public void setLongitude(double longitude) { this.longitude = longitude; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public List<TagAndAttributesBean> getTagAndAttributes() { return tagAndAttributes; }
        public void setTagAndAttributes(List<TagAndAttributesBean> tagAndAttributes) { this.tagAndAttributes = tagAndAttributes; }
        public List<String> getImages() { return images; }
        public void setImages(List<String> images) { this.images = images; }
        public String getVideoUrl() { return videoUrl; }
        public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
        public String getVideoCoverUrl() { return videoCoverUrl; }
        public void setVideoCoverUrl(String videoCoverUrl) { this.videoCoverUrl = videoCoverUrl; }

        /**
         * Unlike the same-named class in TaskDeatilBean, this one does not implement Serializable,
         * so it cannot be written with Java serialization.
         */
        public static class TagAndAttributesBean {
            private String abilityTagName;
            private String attributeName;

            public String getAbilityTagName() { return abilityTagName; }
            public void setAbilityTagName(String abilityTagName) { this.abilityTagName = abilityTagName; }
            public String getAttributeName() { return attributeName; }
            public void setAttributeName(String attributeName) { this.attributeName = attributeName; }
        }
    }
}
