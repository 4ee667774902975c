/*
 * A presenter contract that starts the two payment requests. Results go to the view, not back to
 * the caller.
 */
package com.lanbevel.bjser.mvp.presenter;

import java.util.Map;

public interface IPayPresenter {


    void wxPay(Object tag, String stream, Map<String, String> param);

    void aliPay(Object tag,String stream, Map<String, String> param);
}
