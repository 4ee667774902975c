/*
 * Connects an IPayView to a PayModelImpl that it builds itself. Each pay method forwards to the
 * model with an inline AsyncCallback. That callback sends a success to the matching view method
 * and any error to payError.
 */
package com.lanbevel.bjser.mvp.presenter.impl;

import com.lanbevel.bjser.interfaces.AsyncCallback;
import com.lanbevel.bjser.mvp.model.IPayModel;
import com.lanbevel.bjser.mvp.model.impl.PayModelImpl;
import com.lanbevel.bjser.mvp.presenter.IPayPresenter;
import com.lanbevel.bjser.mvp.view.IPayView;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PayPresenterImpl implements IPayPresenter {
    private IPayModel mModel;
    private IPayView mPayView;

    /**
     * The model is created here rather than passed in, so each presenter owns its own
     * PayModelImpl, and tests cannot swap it through the constructor.
     */
    public PayPresenterImpl(IPayView view) {
        mPayView = view;
        mModel = new PayModelImpl();
    }


    @Override
    public void wxPay(Object tag, String stream, Map<String, String> param) {
        mModel.wxPay(tag, stream, param, new AsyncCallback() {
            @Override
            public void onSuccess(@NotNull String response) {
                mPayView.wxPaySuccess(response);
            }

            @Override
            public void onError(@NotNull String[] error, int code) {
                // Only the first error string reaches the view, and the numeric code is dropped,
                // so the view cannot tell error kinds apart.
                mPayView.payError(error[0]);
            }
        });
    }

    @Override
    public void aliPay(Object tag, String stream, Map<String, String> param) {
        mModel.aliPay(tag, stream, param, new AsyncCallback() {
            @Override
            public void onSuccess(@NotNull String response) {
                // The raw response text goes to the view unparsed, and the view has to read the
                // payment data out of it.
                mPayView.aliPaySuccess(response);
            }

            @Override
            public void onError(@NotNull String[] error, int code) {
                mPayView.payError(error[0]);

            }
        });
    }
}
