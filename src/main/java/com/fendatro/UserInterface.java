/*
 * Declares the user-account operations a user plugin provides, from login and logout to role data,
 * anti-addiction, gift codes and the account center.
 */
package com.fendatro;

public interface UserInterface extends Plugin {
    /**
     * Ties every implementation to the user plugin type.
     */
    public static final int PLUGIN_TYPE = Constants.PLUGIN_TYPE_USER;

    public void login();

    public void loginCustom(String data);

    public void submitExtraData(UserExtraData data);

    public void logout();

    public void exit();

    public void queryAntiAddiction();

    public void realNameRegister();

    public void switchLogin();

    void postGiftCode(String giftCode);

    public void startGameCenter(String type);

    public boolean showAccountCenter();

}
