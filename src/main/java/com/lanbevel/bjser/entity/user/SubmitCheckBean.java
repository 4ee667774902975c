/*
 * Carries an info string and an edit flag. The one-argument constructor leaves isEdit at its
 * default of false, and only the two-argument constructor or setEdit changes it.
 */
package com.lanbevel.bjser.entity.user;

public class SubmitCheckBean {

    private String info;
    private boolean isEdit;

    public SubmitCheckBean(String info) {

        this.info = info;
    }

    public SubmitCheckBean(String info, boolean isEdit) {
        this.info = info;
        this.isEdit = isEdit;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
