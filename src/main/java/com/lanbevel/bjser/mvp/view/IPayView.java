/*
 * View callbacks for payment: one failure message, and raw response text for each of the two pay
 * kinds.
 */
package com.lanbevel.bjser.mvp.view;

public interface IPayView {

    void payError(String errorMsg);

    void wxPaySuccess(String data);

    void aliPaySuccess(String data);

}
