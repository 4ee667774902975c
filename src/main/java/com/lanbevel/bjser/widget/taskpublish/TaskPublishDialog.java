/*
 * Builds a dialog from the dialog_publish_task layout with title, info, twinkle and cancel text
 * views, a countdown image and an AutoNewLineLayout, all handed to the caller through getters. The
 * caller fills them, adds child views to the AutoNewLineLayout and sets click handling, and the
 * class does none of that. Constructors run RxDialog setup then initView, which sets no window
 * animation.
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
import com.lanbevel.bjser.widget.AutoNewLineLayout;
import com.lanbevel.bjser.widget.RxDialog;

public class TaskPublishDialog extends RxDialog {
    public ImageView getIvCountDown() {
        return ivCountDown;
    }

    public TextView getTvTwinkle() {
        return tvTwinkle;
    }

    /**
     * Returns the AutoNewLineLayout. The caller adds its children, as initView leaves it as
     * inflated.
     */
    public AutoNewLineLayout getLlImages() {
        return llImages;
    }

    private AutoNewLineLayout llImages;
    private ImageView ivCountDown;

    public TextView getTvInfo() {
        return tvInfo;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    private TextView tvTitle, tvTwinkle, tvInfo, tvCancel;

    public TextView getTvCancel() {
        return tvCancel;
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_publish_task, null);
        // Uses the generic findViewById, so no cast is needed for the ImageView.
        ivCountDown = contentView.findViewById(R.id.ivCountDown);
        tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        tvTwinkle = (TextView) contentView.findViewById(R.id.tvTwinkle);
        tvInfo = (TextView) contentView.findViewById(R.id.tvInfo);
        tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
        llImages = (AutoNewLineLayout) contentView.findViewById(R.id.llImages);
        // Attached after all lookups, so every field is set before any constructor returns.
        setContentView(contentView);
    }

    public TaskPublishDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public TaskPublishDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public TaskPublishDialog(Context context) {
        super(context);
        initView();
    }

    public TaskPublishDialog(Activity context) {
        super(context);
        initView();
    }

    public TaskPublishDialog(Context context, float alpha, int theme) {
        super(context, alpha, theme);
        initView();
    }
}
