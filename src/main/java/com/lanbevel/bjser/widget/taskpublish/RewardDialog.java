/*
 * Builds a dialog from the dialog_reward layout holding a grid, an amount field, an avatar, a
 * reward label, a close icon and two radio buttons, all handed out through getters. The caller
 * supplies the grid adapter, reads the field and the radio state and attaches the listeners, since
 * the class sets none of them. Constructors defer to RxDialog, then initView inflates, attaches
 * the content and sets the dialog_top_bottom window animation.
 */
package com.lanbevel.bjser.widget.taskpublish;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanbevel.bjser.R;
import com.lanbevel.bjser.widget.RxDialog;

public class RewardDialog extends RxDialog {
    private ImageView ivClose;

    public ImageView getIvClose() {
        return ivClose;
    }

    public EditText getEtMoney() {
        return etMoney;
    }

    /**
     * Returns a GridView, which shows nothing until the caller gives it an adapter.
     */
    public GridView getRcvMoney() {
        return rcvMoney;
    }

    public ImageView getIvAvatar() {
        return ivAvatar;
    }

    public TextView getTvReward() {
        return tvReward;
    }

    /**
     * No RadioGroup is looked up here, so callers read each button's checked state on its own.
     */
    public RadioButton getRbAliPay() {
        return rbAliPay;
    }

    public RadioButton getRbWeChat() {
        return rbWeChat;
    }

    private RadioButton rbAliPay, rbWeChat;

    private EditText etMoney;
    private GridView rcvMoney;
    private ImageView ivAvatar;
    private TextView tvReward;

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reward, null);
        rcvMoney = (GridView) contentView.findViewById(R.id.rcvMoney);
        ivClose = (ImageView) contentView.findViewById(R.id.ivClose);
        ivAvatar = (ImageView) contentView.findViewById(R.id.ivAvatar);
        tvReward = (TextView) contentView.findViewById(R.id.tvReward);
        etMoney = (EditText) contentView.findViewById(R.id.etMoney);
        rbAliPay = (RadioButton) contentView.findViewById(R.id.rbAliPay);
        rbWeChat = (RadioButton) contentView.findViewById(R.id.rbWeChat);
        setContentView(contentView);
        // Picks the dialog_top_bottom window animation style for showing and hiding.
        getWindow().setWindowAnimations(R.style.dialog_top_bottom);
    }

    public RewardDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public RewardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public RewardDialog(Context context) {
        super(context);
        initView();
    }

    public RewardDialog(Activity context) {
        super(context);
        initView();
    }

    public RewardDialog(Context context, float alpha, int theme) {
        super(context, alpha, theme);
        initView();
    }
}
