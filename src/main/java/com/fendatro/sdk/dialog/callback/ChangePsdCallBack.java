/*
 * Single-method callback; implementers receive changePsdSucceed when that operation succeeds.
 */
package com.fendatro.sdk.dialog.callback;

public interface ChangePsdCallBack {
    void changePsdSucceed();
}
