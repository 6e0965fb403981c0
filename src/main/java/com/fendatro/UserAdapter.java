/*
 * Gives every UserInterface operation an empty default, with showAccountCenter returning false, so
 * a subclass implements only isSupportMethod and overrides the calls it handles.
 */
package com.fendatro;

public abstract class UserAdapter implements UserInterface {

	public abstract boolean isSupportMethod(String name);

	public void loginCustom(String code) {
	}

	public void switchLogin() {
	}

	public void postGiftCode(String giftCode) {

	}

	public void startGameCenter(String userIds) {

	}

	public boolean showAccountCenter() {
		return false;
	}

	public void realNameRegister() {
	}

	public void queryAntiAddiction() {
	}

	public void login() {
	}

	public void submitExtraData(UserExtraData data) {
	}

	public void logout() {
	}

	public void exit() {
	}

}
