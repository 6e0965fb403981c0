package com.fendatro;

public interface PayInterface extends Plugin {
    public static final int PLUGIN_TYPE = 2;
    public void pay(PayParams info);
}
