/*
 * Two-button confirm dialog built on RxDialog. Every constructor passes its arguments to the
 * superclass and then calls initView, which inflates one layout, binds the title, content, sure
 * and cancel text views and installs the layout as the content. The setters and getters act on
 * those bound views, so they work only after construction has finished.
 */
package com.lanbevel.bjser.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanbevel.bjser.R;

public class SureOrCancelDialog extends RxDialog {
    private TextView mTvCancel;
    private TextView mTvContent;
    private TextView mTvSure;
    private TextView mTvTitle;

    public void setTitle(String str) {
        this.mTvTitle.setText(str);
    }

    /**
     * Returns the title text view.
     */
    public TextView getIv_logo() {
        return this.mTvTitle;
    }

    public void setContent(String str) {
        this.mTvContent.setText(str);
    }

    public TextView getTvContent() {
        return this.mTvContent;
    }

    public void setSure(String str) {
        this.mTvSure.setText(str);
    }

    public TextView getTvSure() {
        return this.mTvSure;
    }

    public void setCancel(String str) {
        this.mTvCancel.setText(str);
    }

    public TextView getTvCancel() {
        return this.mTvCancel;
    }

    private void initView() {
        // Views are looked up on the inflated tree before setContentView, because the dialog has
        // no content of its own yet.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sure_or_cancel_layout, null);
        this.mTvSure = (TextView) inflate.findViewById(R.id.tv_sure);
        this.mTvCancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        this.mTvContent = (TextView) inflate.findViewById(R.id.tv_content);
        // Lets the user select and copy the message text.
        this.mTvContent.setTextIsSelectable(true);
        this.mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        setContentView(inflate);
    }

    public SureOrCancelDialog(Context context, int i) {
        // initView runs after super, so getContext() already returns the context passed in.
        super(context, i);
        initView();
    }

    public SureOrCancelDialog(Context context, boolean z, DialogInterface.OnCancelListener onCancelListener) {
        super(context, z, onCancelListener);
        initView();
    }

    public SureOrCancelDialog(Context context) {
        super(context);
        initView();
    }

    public SureOrCancelDialog(Activity context) {
        super(context);
        initView();
    }

    public SureOrCancelDialog(Context context, float f, int i) {
        super(context, f, i);
        initView();
    }
}
