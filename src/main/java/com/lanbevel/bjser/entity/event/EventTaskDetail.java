/*
 * Carries one boolean, isUnpadte, fixed by the constructor and changeable through setUnpadte; no
 * no-argument constructor exists.
 */
package com.lanbevel.bjser.entity.event;

public class EventTaskDetail {

    private boolean isUnpadte;

    public EventTaskDetail(boolean isUnpadte) {
        this.isUnpadte = isUnpadte;
    }

    public boolean isUnpadte() {

        return isUnpadte;
    }

    public void setUnpadte(boolean unpadte) {
        isUnpadte = unpadte;
    }
}
