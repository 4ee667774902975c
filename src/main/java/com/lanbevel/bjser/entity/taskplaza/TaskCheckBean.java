/*
 * Bundles a content string, a task order id and a list of accepted images, each image wrapped in
 * its own object holding one imageUrl, matching the JSON shape in the comment below.
 */
package com.lanbevel.bjser.entity.taskplaza;

import java.util.List;

public class TaskCheckBean {

    /**
     * content : string
     * taskOrderId : 0
     * acceptImageList : [{"imageUrl":"string"}]
     */

    private String content;
    private int taskOrderId;
    /**
     * Null until set; an empty list and a null list are distinct values here, and the getter
     * returns the stored list itself.
     */
    private List<AcceptImageListBean> acceptImageList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTaskOrderId() {
        return taskOrderId;
    }

    public void setTaskOrderId(int taskOrderId) {
        this.taskOrderId = taskOrderId;
    }

    public List<AcceptImageListBean> getAcceptImageList() {
        return acceptImageList;
    }

    public void setAcceptImageList(List<AcceptImageListBean> acceptImageList) {
        this.acceptImageList = acceptImageList;
    }

    public static class AcceptImageListBean {
        /**
         * imageUrl : string
         */

        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
