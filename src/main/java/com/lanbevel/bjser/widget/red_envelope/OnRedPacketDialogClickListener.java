/*
 * Red packet dialog callback: only onOpenClick must be implemented, and the other three hooks do
 * nothing by default.
 */
package com.lanbevel.bjser.widget.red_envelope;

public interface OnRedPacketDialogClickListener {
    void onOpenClick();

    default void onCloseClick() {
    }

    default void onRestore(boolean isRestored) {
    }

    default void onComplete() {
    }
}
