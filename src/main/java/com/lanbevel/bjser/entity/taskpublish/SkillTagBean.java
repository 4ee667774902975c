/*
 * Lists the tags of one skill, each tag holding its priced attributes, and both tags and
 * attributes carry a check flag for selection. Every level implements Serializable, so the whole
 * object tree can go through Java serialization as one value.
 */
package com.lanbevel.bjser.entity.taskpublish;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.io.Serializable;
import java.util.List;

/** Tags of a skill, each with its attributes. */
public class SkillTagBean extends BaseDataBean implements Serializable {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    /**
     * Adding a field whose type is not Serializable, here or in AttributesBean, would make
     * serialization throw NotSerializableException.
     */
    public static class ResultBean implements Serializable {
        private int id;
        private String tagName;
        /**
         * Selection state of the tag, kept apart from the check flags of its attributes; nothing
         * here keeps the two in step.
         */
        private boolean check;
        private List<AttributesBean> attributes;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getTagName() { return tagName; }
        public void setTagName(String tagName) { this.tagName = tagName; }
        public boolean isCheck() { return check; }
        public void setCheck(boolean check) { this.check = check; }
        public List<AttributesBean> getAttributes() { return attributes; }
        public void setAttributes(List<AttributesBean> attributes) { this.attributes = attributes; }

        public static class AttributesBean implements Serializable {
            private int id;
            private String name;
            /**
             * Price of one attribute as a double; no total over checked attributes is kept here.
             */
            private double price;
            private boolean check;

            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public double getPrice() { return price; }
            public void setPrice(double price) { this.price = price; }
            public boolean isCheck() { return check; }
            public void setCheck(boolean check) { this.check = check; }
        }
    }
}
