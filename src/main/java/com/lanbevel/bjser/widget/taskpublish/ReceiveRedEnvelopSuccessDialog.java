/*
 * Builds a dialog from the dialog_receive_envelope_success layout and exposes a money text view
 * and an image for the caller to fill and wire. Constructors hand setup to RxDialog, then initView
 * inflates the layout, attaches it and starts the shake animation from AnimationExtKt.
 */
package com.lanbevel.bjser.widget.taskpublish;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbevel.bjser.R;
import com.lanbevel.bjser.ext.AnimationExtKt;
import com.lanbevel.bjser.widget.RxDialog;

public class ReceiveRedEnvelopSuccessDialog extends RxDialog {
    /**
     * The class never writes this text, so the caller sets the amount.
     */
    public TextView getTvMoney() {
        return tvMoney;
    }

    public ImageView getIvLookRedEnvelope() {
        return ivLookRedEnvelope;
    }

    private ImageView ivLookRedEnvelope;
    private TextView tvMoney;

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_receive_envelope_success, null);
        tvMoney = (TextView) contentView.findViewById(R.id.tvMoney);
        ivLookRedEnvelope = (ImageView) contentView.findViewById(R.id.ivLookRedEnvelope);

        setContentView(contentView);
        // Started on the content view during construction, so it begins before the caller can call
        // show. It comes after setContentView so the view is already part of the dialog.
        AnimationExtKt.startShakeAnim(contentView);
    }


    public ReceiveRedEnvelopSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public ReceiveRedEnvelopSuccessDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public ReceiveRedEnvelopSuccessDialog(Context context) {
        super(context);
        initView();
    }

    public ReceiveRedEnvelopSuccessDialog(Activity context) {
        super(context);
        initView();
    }

    public ReceiveRedEnvelopSuccessDialog(Context context, float alpha, int theme) {
        super(context, alpha, theme);
        initView();
    }

}
