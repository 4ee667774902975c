/*
 * Builds a dialog from the dialog_skill_tag layout around a TagFlowLayout from the zhy flowlayout
 * library, plus back, close, other and ok views, all exposed through getters. The caller supplies
 * the tag adapter and all click handling, and the class only wires views. Constructors run
 * RxDialog setup and then initView, which also selects the dialogAnim2 window animation.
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
import com.lanbevel.bjser.widget.RxDialog;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SkillTagDialog extends RxDialog {
    private ImageView ivBack;

    public ImageView getIvBack() {
        return ivBack;
    }

    public TextView getTvOther() {
        return tvOther;
    }

    /**
     * The getter name drops the m prefix of the field. In the layout the view has the
     * skillTagLayout id.
     */
    public TagFlowLayout getFlowLayout() {
        return mFlowLayout;
    }

    public TextView getTvOk() {
        return tvOk;
    }

    public ImageView getIvClose() {
        return ivClose;
    }

    private TextView tvOther;
    private TagFlowLayout mFlowLayout;
    private TextView tvOk;
    private ImageView ivClose;

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_skill_tag, null);
        ivBack = (ImageView) contentView.findViewById(R.id.ivBack);
        tvOther = (TextView) contentView.findViewById(R.id.tvOther);
        ivClose = (ImageView) contentView.findViewById(R.id.ivClose);
        // TagFlowLayout lays tags out in wrapping rows and shows none until the caller sets a
        // TagAdapter on it.
        mFlowLayout = (TagFlowLayout) contentView.findViewById(R.id.skillTagLayout);
        tvOk = (TextView) contentView.findViewById(R.id.tvOk);
        setContentView(contentView);
        getWindow().setWindowAnimations(R.style.dialogAnim2);
    }

    public SkillTagDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public SkillTagDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public SkillTagDialog(Context context) {
        super(context);
        initView();
    }

    public SkillTagDialog(Activity context) {
        super(context);
        initView();
    }

    public SkillTagDialog(Context context, float alpha, int theme) {
        super(context, alpha, theme);
        initView();
    }
}
