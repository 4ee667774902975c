/*
 * Lists the emergency contacts as id, name and phone entries in result.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.io.Serializable;
import java.util.List;

/** The user's emergency contacts. */
public class UrgentContactBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    /**
     * Implements Serializable so a single contact can be passed as a serializable extra. Its
     * fields are all int or String, which serialize without extra work.
     */
    public static class ResultBean implements Serializable {
        private int id;
        private String name;
        private String phone;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
    }
}
