/*
 * Holds GetTokenData, a callback with one method that takes no arguments.
 */
package com.fendatro;

public class AddNewCallBack {
    public interface GetTokenData {
        void onGetTokenData();
    }
}
