/*
 * Builds a dialog from the dialog_regret layout with title, info, cancel and sure text views, each
 * returned by a getter so the caller supplies wording and click handling. All five constructors
 * run RxDialog setup and then initView.
 */
package com.lanbevel.bjser.widget.taskpublish;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanbevel.bjser.R;
import com.lanbevel.bjser.widget.RxDialog;

public class RegretDialog extends RxDialog {
    /**
     * Nothing in this class sets text on any of these views, so they show the layout's defaults
     * until the caller changes them.
     */
    public TextView getTvInfo() {
        return tvInfo;
    }

    private TextView tvCancel, tvSure, tvInfo;

    public TextView getTvCancel() {
        return tvCancel;
    }

    public TextView getTvSure() {
        return tvSure;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    private TextView tvTitle;

    /**
     * Ids here mix the tv_cancel style with the tvInfo style. Each must match the layout exactly,
     * or findViewById yields null and the getter returns null.
     */
    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_regret, null);
        tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tvSure = (TextView) contentView.findViewById(R.id.tv_sure);
        tvInfo = (TextView) contentView.findViewById(R.id.tvInfo);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        setContentView(contentView);
    }

    public RegretDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public RegretDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public RegretDialog(Context context) {
        super(context);
        initView();
    }

    public RegretDialog(Activity context) {
        super(context);
        initView();
    }

    public RegretDialog(Context context, float alpha, int theme) {
        super(context, alpha, theme);
        initView();
    }
}
