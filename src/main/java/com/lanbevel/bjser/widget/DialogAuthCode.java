/*
 * Inflates dialog_auth_code, keeps its image, input and two button views, and installs the layout
 * as the dialog content. The getters hand those views to the caller, which fills the image and
 * attaches the click handlers.
 */
package com.lanbevel.bjser.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbevel.bjser.R;

/**
 * Image-captcha dialog: the captcha image, an input field and sure/cancel buttons. The caller
 * loads the image and wires the buttons.
 */
public class DialogAuthCode extends RxDialog {
    private ImageView ivAuthCode;
    private EditText editText;
    private TextView tvSure, tvCancel;

    public DialogAuthCode(Context context) {
        super(context);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_auth_code, null);
        ivAuthCode = (ImageView) contentView.findViewById(R.id.ivAuthCode);
        editText = (EditText) contentView.findViewById(R.id.editText);
        tvSure = (TextView) contentView.findViewById(R.id.tvSure);
        tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
        // The RxDialog constructor has already requested no title, which the window accepts only
        // before content is set.
        setContentView(contentView);
    }

    public ImageView getIvAuthCode() {
        return ivAuthCode;
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getTvSure() {
        return tvSure;
    }

    public TextView getTvCancel() {
        return tvCancel;
    }
}
