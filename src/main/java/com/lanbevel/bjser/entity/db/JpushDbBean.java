/*
 * LitePal-backed record holding one registration ID string that can be saved and read back as a
 * table row; the no-argument constructor leaves it null.
 */
package com.lanbevel.bjser.entity.db;

import org.litepal.crud.LitePalSupport;

public class JpushDbBean extends LitePalSupport {
    private String registrationID;

    public JpushDbBean(String registrationID) {
        this.registrationID = registrationID;
    }

    public JpushDbBean(){

    }

    public String getRegistrationID() {
        return registrationID;
    }

    public void setRegistrationID(String registrationID) {
        this.registrationID = registrationID;
    }
}
