/*
 * Lists card packets that can be applied for, each ResultBean giving id, name, an image address,
 * an icon address and whether the packet is opened.
 */
package com.lanbevel.bjser.entity.user;

import com.lanbevel.bjser.entity.BaseDataBean;
import java.io.Serializable;
import java.util.List;

/** Card packets that can be applied for. */
public class CardPacketBean extends BaseDataBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    /**
     * Serializable on its own, unlike the outer CardPacketBean, so one entry can be serialized
     * without the list.
     */
    public static class ResultBean implements Serializable {
        private int id;
        private String name;
        private String imageUrl;
        private String iconUrl;
        private boolean isOpened;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getIconUrl() { return iconUrl; }
        public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
        /**
         * isIsOpened keeps the JavaBeans property name isOpened; renaming the getter would change
         * that name.
         */
        public boolean isIsOpened() { return isOpened; }
        public void setIsOpened(boolean isOpened) { this.isOpened = isOpened; }
    }
}
