/*
 * Carries one name string, set by the constructor and replaceable through the setter, with no
 * validation.
 */
package com.fendatro.demo.eventbus;

/**
 * 帐号切换事件
 */

public class AccountChangeEvent {
    private String uNmae;

    public AccountChangeEvent(String uNmae) {
        this.uNmae = uNmae;
    }

    public String getuNmae() {
        return uNmae;
    }

    public void setuNmae(String uNmae) {
        this.uNmae = uNmae;
    }
}
