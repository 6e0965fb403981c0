/*
 * Plugin contract for payments, tagged with the pay plugin type.
 */
package com.fendatro;

public interface PayInterface extends Plugin {
    public static final int PLUGIN_TYPE = Constants.PLUGIN_TYPE_PAY;
    public void pay(PayParams info);
}
