/*
 * Update prompt dialog that inflates one of two layouts, chosen by lastForce: a normal one with
 * sure and cancel buttons, or a forced one with only a sure button. Each constructor calls the
 * superclass and then initView. Only the (Context, boolean) constructor sets lastForce, and it
 * must do so before initView reads it. The setters and getters work on the text views bound there.
 */
package com.lanbevel.bjser.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanbevel.bjser.R;

public class UpdateDialog extends RxDialog {
    private TextView mTvCancel;
    private TextView mTvContent;
    private TextView mTvSure;
    private TextView mTvTitle;
    /**
     * Defaults to false, so every constructor except the (Context, boolean) one gets the normal
     * layout.
     */
    private boolean lastForce=false;

    public UpdateDialog(Activity context) {
        super(context);
        initView();
    }

    public UpdateDialog(Context context) {
        super(context);
        initView();
    }

    public UpdateDialog(Context context, float f, int i) {
        super(context, f, i);
        initView();
    }

    public UpdateDialog(Context context, int i) {
        super(context, i);
        initView();
    }

    public UpdateDialog(Context context,boolean lastForce) {
        super(context);
        // Assigned before initView because initView picks the layout from this flag.
        this.lastForce=lastForce;
        initView();
    }

    public UpdateDialog(Context context, boolean z, DialogInterface.OnCancelListener onCancelListener) {
        super(context, z, onCancelListener);
        initView();
    }

    public void setTitle(String str) {
        mTvTitle.setText(str);
    }

    public TextView getIv_logo() {
        return mTvTitle;
    }

    /**
     * Takes a CharSequence, so styled text such as spans can be shown.
     */
    public void setContent(CharSequence str) {
        mTvContent.setText(str);
    }

    public TextView getTvContent() {
        return mTvContent;
    }

    public void setSure(String str) {
        mTvSure.setText(str);
    }

    public TextView getTvSure() {
        return mTvSure;
    }

    public void setCancel(String str) {
        mTvCancel.setText(str);
    }

    public TextView getTvCancel() {
        return mTvCancel;
    }

    private void initView() {
        View inflate;
        if (!lastForce) {
            inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update_layout, null);
            mTvSure = inflate.findViewById(R.id.tv_sure);
            mTvCancel = inflate.findViewById(R.id.tv_cancel);
            mTvContent = inflate.findViewById(R.id.tv_content);
            mTvContent.setTextIsSelectable(true);
            mTvTitle = inflate.findViewById(R.id.tv_title);
        }else{
            // No cancel view is looked up in the forced layout, so mTvCancel is not assigned on
            // this path.
            inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_force_update_layout, null);
            mTvSure = inflate.findViewById(R.id.tv_sure);
            mTvContent = inflate.findViewById(R.id.tv_content);
            mTvContent.setTextIsSelectable(true);
            mTvTitle = inflate.findViewById(R.id.tv_title);
        }
        setContentView(inflate);
    }
}
