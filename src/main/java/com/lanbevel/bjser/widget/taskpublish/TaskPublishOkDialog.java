/*
 * Builds a dialog from the dialog_publish_task_ok layout holding an avatar, a close icon, a root
 * LinearLayout and name, distance, phone, share and SMS text views, most reached through getters.
 * The caller fills these and wires their clicks, and the class only inflates and stores them. Each
 * constructor defers to RxDialog and then calls initView, and no window animation is set here.
 */
package com.lanbevel.bjser.widget.taskpublish;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevel.bjser.R;
import com.lanbevel.bjser.widget.RxDialog;

public class TaskPublishOkDialog extends RxDialog {
    /**
     * Like the other getters, this hands out the live view, so setting text or listeners on it
     * shows in this dialog.
     */
    public TextView getTvSendSMS() {
        return tvSendSMS;
    }

    public TextView getTvShare() {
        return tvShare;
    }

    public TextView getTvPhone() {
        return tvPhone;
    }

    public TextView getTvName() {
        return tvName;
    }

    public TextView getTvDistance() {
        return tvDistance;
    }

    public ImageView getIvAvatar() {
        return ivAvatar;
    }

    public ImageView getIvClose() {
        return ivClose;
    }

    private ImageView ivClose;
    private ImageView ivAvatar;
    private TextView tvTitle;

    /**
     * Returns the root container so the caller can change the whole panel, for example its
     * background or visibility.
     */
    public LinearLayout getLlRoot() {
        return llRoot;
    }

    private LinearLayout llRoot;
    private TextView tvDistance, tvName, tvPhone, tvShare, tvSendSMS;

    /**
     * Inflates with a null parent, so root layout_ attributes are dropped, then fills the nine
     * view fields before attaching the content.
     */
    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_publish_task_ok, null);
        tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        ivAvatar = (ImageView) contentView.findViewById(R.id.ivAvatar);
        ivClose = (ImageView) contentView.findViewById(R.id.ivClose);
        tvPhone = (TextView) contentView.findViewById(R.id.tvPhone);
        tvShare = (TextView) contentView.findViewById(R.id.tvShare);
        tvSendSMS = (TextView) contentView.findViewById(R.id.tvSendSMS);
        tvName = (TextView) contentView.findViewById(R.id.tvName);
        tvDistance = (TextView) contentView.findViewById(R.id.tvDistance);
        llRoot = (LinearLayout) contentView.findViewById(R.id.llRoot);
        setContentView(contentView);
    }

    public TaskPublishOkDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public TaskPublishOkDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public TaskPublishOkDialog(Context context) {
        super(context);
        initView();
    }

    public TaskPublishOkDialog(Activity context) {
        super(context);
        initView();
    }

    public TaskPublishOkDialog(Context context, float alpha, int theme) {
        super(context, alpha, theme);
        initView();
    }
}
