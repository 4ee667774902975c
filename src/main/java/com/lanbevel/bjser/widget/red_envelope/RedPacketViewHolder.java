package com.lanbevel.bjser.widget.red_envelope;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * Wires a red packet dialog's buttons: close reports onCloseClick; open starts spinning the
 * open button and reports onOpenClick. The spin runs until {@link #stopAnim()}.
 */
public class RedPacketViewHolder {
    private final ImageView mBtnOpen;
    private ObjectAnimator mAnim;
    private OnRedPacketDialogClickListener mListener;

    public RedPacketViewHolder(ImageView btnClose, ImageView btnOpen) {
        mBtnOpen = btnOpen;
        if (btnClose != null) {
            btnClose.setOnClickListener(v -> {
                if (mListener != null) mListener.onCloseClick();
            });
        }
        if (btnOpen != null) {
            btnOpen.setOnClickListener(v -> {
                // A second tap while spinning is ignored, so the packet is asked for once.
                if (mAnim != null) return;
                mAnim = ObjectAnimator.ofFloat(mBtnOpen, "rotationY", 0f, 360f);
                mAnim.setDuration(800);
                mAnim.setRepeatCount(ValueAnimator.INFINITE);
                mAnim.start();
                if (mListener != null) mListener.onOpenClick();
            });
        }
    }

    public void setOnRedPacketDialogClickListener(OnRedPacketDialogClickListener listener) {
        mListener = listener;
    }

    public void stopAnim() {
        if (mAnim != null) {
            mAnim.cancel();
            mAnim = null;
            mBtnOpen.setRotationY(0f);
        }
    }
}
