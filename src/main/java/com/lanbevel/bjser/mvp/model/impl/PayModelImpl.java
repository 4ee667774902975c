/*
 * Sends both payment requests as GET calls through the shared GoRequest singleton. It passes tag,
 * stream, parameters and callback unchanged, so the two methods behave the same and differ only in
 * name.
 */
package com.lanbevel.bjser.mvp.model.impl;

import com.lanbevel.bjser.interfaces.AsyncCallback;
import com.lanbevel.bjser.mvp.model.IPayModel;
import com.lanbevel.bjser.utils.okgo.GoRequest;

import java.util.Map;

public class PayModelImpl implements IPayModel {

    @Override
    public void wxPay(Object tag, String stream, Map<String, String> param, AsyncCallback callback) {
        GoRequest.INSTANCE.get(tag, stream, param, callback);
    }

    @Override
    public void aliPay(Object tag, String stream, Map<String, String> param, AsyncCallback callback) {
        GoRequest.INSTANCE.get(tag, stream, param, callback);
    }
}
