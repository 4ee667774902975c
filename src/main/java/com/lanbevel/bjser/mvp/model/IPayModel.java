/*
 * A model contract for two payment requests. Each takes a request tag, a stream, parameters and an
 * AsyncCallback for the reply.
 */
package com.lanbevel.bjser.mvp.model;

import com.lanbevel.bjser.interfaces.AsyncCallback;

import java.util.Map;

public interface IPayModel {


    void wxPay(Object tag, String stream, Map<String, String> param, AsyncCallback callback);

    void aliPay(Object tag, String stream, Map<String, String> param, AsyncCallback callback);
}
