/*
 * Describes where sharers of one skill sit around the user: a count, one icon address for all
 * markers and a list of coordinate pairs, all under a single ResultBean.
 */
package com.lanbevel.bjser.entity.taskpublish;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Sharers of a skill near the user. */
public class MarkerBean extends BaseDataBean {
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        /**
         * Kept apart from position: nothing here makes sharerCount equal position.size(), so a
         * screen should pick one of them as its source.
         */
        private int sharerCount;
        private String iconUrl;
        private List<PositionBean> position;

        public int getSharerCount() { return sharerCount; }
        public void setSharerCount(int sharerCount) { this.sharerCount = sharerCount; }
        public String getIconUrl() { return iconUrl; }
        public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
        public List<PositionBean> getPosition() { return position; }
        public void setPosition(List<PositionBean> position) { this.position = position; }

        public static class PositionBean {
            /**
             * Plain degrees as doubles; a pair that was never set reads as 0.0, 0.0 rather than as
             * absent.
             */
            private double latitude;
            private double longitude;

            public double getLatitude() { return latitude; }
            public void setLatitude(double latitude) { this.latitude = latitude; }
            public double getLongitude() { return longitude; }
            public void setLongitude(double longitude) { this.longitude = longitude; }
        }
    }
}
