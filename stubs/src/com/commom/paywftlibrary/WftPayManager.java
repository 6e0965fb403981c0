package com.commom.paywftlibrary;

import android.app.Activity;

import com.commom.paywftlibrary.bean.RequestParm;

/**
 * Stand-in for the WFT (SwiftPass) pay library's WftPayManager, which opens a WeChat mini-program
 * to pay. There is no WeChat here: payXcx starts nothing and pays nothing, and reports no result.
 */
public class WftPayManager {

    public WftPayManager(Activity activity) {
    }

    public void payXcx(RequestParm requestParm) {
    }
}
