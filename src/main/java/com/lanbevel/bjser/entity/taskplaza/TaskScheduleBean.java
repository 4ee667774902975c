/*
 * Holds one day's progress entry as a single ResultBean: the schedule text, its date as a string
 * and the image addresses.
 */
package com.lanbevel.bjser.entity.taskplaza;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Progress log of one day. */
public class TaskScheduleBean extends BaseDataBean {
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private String schedule;
        /**
         * Stored and returned as the same list instance, and null when no images were set, so
         * check it before iterating.
         */
        private List<String> imageList;
        private String date;

        public String getSchedule() { return schedule; }
        public void setSchedule(String schedule) { this.schedule = schedule; }
        public List<String> getImageList() { return imageList; }
        public void setImageList(List<String> imageList) { this.imageList = imageList; }
        public String getDate() { return date; }
        public void setDate(String date) { this.date = date; }
    }
}
