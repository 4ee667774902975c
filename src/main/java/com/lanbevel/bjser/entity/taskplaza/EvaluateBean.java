/*
 * Parses the impression tags offered for rating a task as a List of ResultBean rows, each holding
 * an id and the tag text.
 */
package com.lanbevel.bjser.entity.taskplaza;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.util.List;

/** Impression tags to rate a task with. */
public class EvaluateBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean {
        private int id;
        private String tag;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getTag() { return tag; }
        public void setTag(String tag) { this.tag = tag; }
    }
}
