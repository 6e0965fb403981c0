/*
 * Plugin contract for push messaging: starting and stopping push, and managing user aliases and
 * tags.
 */
package com.fendatro;

public interface PushInterface extends Plugin {
    public static final int PLUGIN_TYPE = Constants.PLUGIN_TYPE_PUSH;

    public void startPush();

    public void stopPush();

    public void addAlias(String userId);

    public void removeAlias(String userId);

    public void addTags(String... tags);

    public void removeTags(String... tags);

    public void scheduleNotification(String userId);
}
