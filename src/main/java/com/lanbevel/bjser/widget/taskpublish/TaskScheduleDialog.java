/*
 * Builds a dialog from the dialog_task_schedule layout with an avatar, a close icon, a root
 * LinearLayout, state, nickname and description text views and a RecyclerView, each exposed by a
 * getter. The caller fills the views, supplies the list and handles clicks, and the class only
 * inflates and stores them. Constructors defer to RxDialog and then call initView.
 */
package com.lanbevel.bjser.widget.taskpublish;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevel.bjser.R;
import com.lanbevel.bjser.widget.RxDialog;

public class TaskScheduleDialog extends RxDialog {
    public ImageView getIvClose() {
        return ivClose;
    }

    public TextView getTvTaskState() {
        return tvTaskState;
    }

    public TextView getTvNickName() {
        return tvNickName;
    }

    public TextView getTvDesc() {
        return tvDesc;
    }

    /**
     * A support-library RecyclerView shows nothing until the caller gives it both a LayoutManager
     * and an adapter, and this class sets neither.
     */
    public RecyclerView getRvTaskSchedule() {
        return rvTaskSchedule;
    }

    public ImageView getIvAvatar() {
        return ivAvatar;
    }

    private ImageView ivAvatar;

    /**
     * The root container is handed out so the caller can style or hide the whole panel.
     */
    public LinearLayout getLlRoot() {
        return llRoot;
    }

    private LinearLayout llRoot;
    private TextView tvTaskState, tvNickName, tvDesc;
    private RecyclerView rvTaskSchedule;
    private ImageView ivClose;

    /**
     * Runs from every constructor after super. An id not found in the layout leaves its field, and
     * the matching getter, null.
     */
    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_task_schedule, null);
        ivAvatar = (ImageView) contentView.findViewById(R.id.ivAvatar);
        ivClose = (ImageView) contentView.findViewById(R.id.ivClose);
        tvTaskState = (TextView) contentView.findViewById(R.id.tvTaskState);
        tvNickName = (TextView) contentView.findViewById(R.id.tvNickName);
        tvDesc = (TextView) contentView.findViewById(R.id.tvDesc);
        rvTaskSchedule = (RecyclerView) contentView.findViewById(R.id.rvTaskSchedule);
        llRoot = (LinearLayout) contentView.findViewById(R.id.llRoot);
        setContentView(contentView);
    }

    public TaskScheduleDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public TaskScheduleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public TaskScheduleDialog(Context context) {
        super(context);
        initView();
    }

    public TaskScheduleDialog(Activity context) {
        super(context);
        initView();
    }

    public TaskScheduleDialog(Context context, float alpha, int theme) {
        super(context, alpha, theme);
        initView();
    }
}
