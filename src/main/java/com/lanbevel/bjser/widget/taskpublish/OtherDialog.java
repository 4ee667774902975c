/*
 * Builds a dialog from the dialog_other layout with a title, a text field and cancel and submit
 * views, all handed out through getters so the caller wires up text and clicks. Each constructor
 * defers to RxDialog and then calls initView. Unlike CallSharerDialog, no window animation is
 * chosen here.
 */
package com.lanbevel.bjser.widget.taskpublish;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbevel.bjser.R;
import com.lanbevel.bjser.widget.RxDialog;

public class OtherDialog extends RxDialog {

    public TextView getTvTitle() {
        return tvTitle;
    }

    private TextView tvTitle;

    /**
     * Returns the input field. Reading its text is up to the caller, as this class attaches no
     * listener to submit.
     */
    public EditText getEtContent() {
        return etContent;
    }

    private EditText etContent;

    public TextView getTvCancel() {
        return tvCancel;
    }

    public TextView getTvSubmit() {
        return tvSubmit;
    }

    private TextView tvCancel, tvSubmit;

    /**
     * Inflates with a null parent and assigns the four view fields before attaching the content,
     * so the getters are ready once a constructor returns.
     */
    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_other, null);
        tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
        tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        tvSubmit = (TextView) contentView.findViewById(R.id.tvSubmit);
        etContent = (EditText) contentView.findViewById(R.id.etContent);
        setContentView(contentView);
    }

    public OtherDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public OtherDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public OtherDialog(Context context) {
        super(context);
        initView();
    }

    public OtherDialog(Activity context) {
        super(context);
        initView();
    }

    public OtherDialog(Context context, float alpha, int theme) {
        super(context, alpha, theme);
        initView();
    }
}
