/*
 * Builds a dialog from the dialog_call_sharer layout and hands each of its views out through a
 * getter, so the caller fills in text, reads input and attaches listeners. The class itself sets
 * no text or listeners. Every constructor first lets RxDialog set up the dialog and then runs
 * initView, so the view fields are assigned by the time construction returns. initView also picks
 * the dialogAnim window animation style.
 */
package com.lanbevel.bjser.widget.taskpublish;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanbevel.bjser.R;
import com.lanbevel.bjser.widget.RxDialog;

public class CallSharerDialog extends RxDialog {

    /**
     * Assigned through the generic findViewById, so its lookup needs no cast.
     */
    private ImageView ivClean;

    /**
     * Like the other getters, this returns the view instance living in the dialog, so setting
     * state on it changes what the dialog shows.
     */
    public RadioGroup getRgType() {
        return rgType;
    }

    private RadioGroup rgType;

    public HorizontalScrollView getScrollView() {
        return scrollView;
    }

    private HorizontalScrollView scrollView;

    public ImageView getIvUploadImage() {
        return ivUploadImage;
    }

    public ImageView getIvUploadVideo() {
        return ivUploadVideo;
    }

    private ImageView ivUploadImage, ivUploadVideo;

    public ImageView getIvClean() {
        return ivClean;
    }

    public EditText getEtDesc() {
        return etDesc;
    }

    private EditText etDesc;

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public TextView getTvOther() {
        return tvOther;
    }

    public TextView getTvCall() {
        return tvCall;
    }

    public TextView getTvCancelTime() {
        return tvCancelTime;
    }

    public TextView getTvSelectTag() {
        return tvSelectTag;
    }

    public ImageView getIvClose() {
        return ivClose;
    }

    public LinearLayout getLlTags() {
        return llTags;
    }

    private TextView mTvTitle;
    private TextView tvOther;
    private TextView tvCall;
    private TextView tvCancelTime;
    private TextView tvReservationTime;
    private TextView tvSelectTag;
    private ImageView ivClose;
    private LinearLayout llTags;
    private RadioButton rbVisit;
    private RadioButton rbToShop;
    private RadioButton rbOnline;

    public RadioButton getRbVisit() {
        return rbVisit;
    }

    public RadioButton getRbToShop() {
        return rbToShop;
    }

    public RadioButton getRbOnline() {
        return rbOnline;
    }

    public TextView getTvReservationTime() {
        return tvReservationTime;
    }

    /**
     * Called from every constructor after super, since it uses getContext and getWindow of the
     * already built Dialog.
     */
    private void initView() {
        // Inflated with a null parent, so layout_ attributes on the layout's root element are not
        // applied. An id not found in the layout leaves the matching field null.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_call_sharer, null);
        ivClean = contentView.findViewById(R.id.ivClean);
        mTvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        tvOther = (TextView) contentView.findViewById(R.id.tvOther);
        ivClose = (ImageView) contentView.findViewById(R.id.ivClose);
        scrollView = (HorizontalScrollView) contentView.findViewById(R.id.scrollView);
        tvCall = (TextView) contentView.findViewById(R.id.tvCall);
        tvCancelTime = (TextView) contentView.findViewById(R.id.tvCancelTime);
        tvReservationTime = (TextView) contentView.findViewById(R.id.tvReservationTime);
        etDesc = (EditText) contentView.findViewById(R.id.etDesc);
        llTags = (LinearLayout) contentView.findViewById(R.id.llTags);
        tvSelectTag = (TextView) contentView.findViewById(R.id.tvSelectTag);
        rbVisit = (RadioButton) contentView.findViewById(R.id.rbVisit);
        rbToShop = (RadioButton) contentView.findViewById(R.id.rbToShop);
        rbOnline = (RadioButton) contentView.findViewById(R.id.rbOnline);
        rgType = (RadioGroup) contentView.findViewById(R.id.rgType);
        ivUploadVideo = (ImageView) contentView.findViewById(R.id.ivUploadVideo);
        ivUploadImage = (ImageView) contentView.findViewById(R.id.ivUploadImage);

        // The enter and exit animation come from the dialogAnim style, set on the window before
        // the content is attached.
        getWindow().setWindowAnimations(R.style.dialogAnim);
        setContentView(contentView);
    }

    public CallSharerDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public CallSharerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public CallSharerDialog(Context context) {
        super(context);
        initView();
    }

    /**
     * A separate Activity overload, which Java picks over the Context one when the argument's
     * static type is Activity. It behaves the same.
     */
    public CallSharerDialog(Activity context) {
        super(context);
        initView();
    }

    /**
     * alpha and theme go straight to RxDialog, and this class does not use them itself.
     */
    public CallSharerDialog(Context context, float alpha, int theme) {
        super(context, alpha, theme);
        initView();
    }
}
