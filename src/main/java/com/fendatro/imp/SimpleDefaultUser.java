/*
 * A UserInterface in which every void call, from login and logout to exit, gift codes and extra
 * data, returns without doing anything, while showAccountCenter and isSupportMethod both report
 * true.
 */
package com.fendatro.imp;

import com.fendatro.UserExtraData;
import com.fendatro.UserInterface;

public class SimpleDefaultUser implements UserInterface {
    @Override
    public void login() {

    }

    @Override
    public void loginCustom(String customParams) {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void logout() {

    }

    @Override
    public boolean showAccountCenter() {
        return true;
    }

    @Override
    public void startGameCenter(String customParams) {

    }

    @Override
    public void submitExtraData(UserExtraData userExtraData) {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    /**
     * Returns true for any method name, null included, so a caller that checks support will still
     * reach a method that does nothing.
     */
    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }
}
