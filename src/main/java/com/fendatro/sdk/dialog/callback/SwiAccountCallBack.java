/*
 * Callback with two no-argument notifications, swiAccount and timeOutLogin, for implementers to
 * handle.
 */
package com.fendatro.sdk.dialog.callback;

public interface SwiAccountCallBack {
    void swiAccount();
    void  timeOutLogin();
}
