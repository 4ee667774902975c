/*
 * Builds a dialog from the dialog_wx_red_envelope layout, exposing its close and open images
 * through getters while filling a tip text view itself. Constructors defer to RxDialog, then
 * initView inflates the layout, sets the tip, attaches the content and starts the shake animation.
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

public class WxRedEnvelopDialog extends RxDialog {

    public ImageView getBtnClose() {
        return btnClose;
    }

    public ImageView getBtnOpen() {
        return btnOpen;
    }

    private ImageView btnClose, btnOpen;

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_wx_red_envelope, null);
        btnClose = (ImageView) contentView.findViewById(R.id.btnClose);
        btnOpen = (ImageView) contentView.findViewById(R.id.btnOpen);
        // Kept as a local, not a field, so callers cannot reach it. Its fixed text includes a
        // newline that splits it over two lines.
        TextView tvTips = (TextView) contentView.findViewById(R.id.tvTips);
        tvTips.setText("好帮手\n给您发了一个红包，金额随机");
        setContentView(contentView);
        // Started during construction, after the content is attached, so it is already set up
        // before the caller calls show.
        AnimationExtKt.startShakeAnim(contentView);
    }

    public WxRedEnvelopDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public WxRedEnvelopDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public WxRedEnvelopDialog(Context context) {
        super(context);
        initView();
    }

    public WxRedEnvelopDialog(Activity context) {
        super(context);
        initView();
    }

    public WxRedEnvelopDialog(Context context, float alpha, int theme) {
        super(context, alpha, theme);
        initView();
    }
}
