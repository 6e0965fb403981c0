/*
 * Carries one name string, set by the constructor and replaceable through the setter, with no
 * validation.
 */
package com.fendatro.demo.eventbus;

/**
 * 账号升级事件
 */

public class AccountUpgradeEvent {
    private String uNmae;

    public AccountUpgradeEvent(String uNmae) {
        this.uNmae = uNmae;
    }

    public String getuNmae() {
        return uNmae;
    }

    public void setuNmae(String uNmae) {
        this.uNmae = uNmae;
    }
}
