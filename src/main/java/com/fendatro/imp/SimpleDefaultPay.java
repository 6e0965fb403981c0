/*
 * A PayInterface whose pay does nothing and which reports every method name as supported.
 */
package com.fendatro.imp;

import com.fendatro.PayInterface;
import com.fendatro.PayParams;

public class SimpleDefaultPay implements PayInterface {
    @Override
    public void pay(PayParams payInfo) {

    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }
}
