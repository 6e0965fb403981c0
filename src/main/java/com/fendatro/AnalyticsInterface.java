/*
 * Declares analytics reporting as a Plugin tagged with the analytics plugin type. It covers
 * account login and logout, payments, item purchases, uses and rewards, level and task outcomes,
 * and level-ups. Each call takes only plain values.
 */
package com.fendatro;

public interface AnalyticsInterface extends Plugin {
	public int PLUGIN_TYPE = Constants.PLUGIN_TYPE_ANALYTICS;
    public void login(String account);
    public void logout();
    public void pay(double cash, int coin); //直接充值
    public void buy(String item, int amount, double price); //购买道具
    public void use(String item, int amount, double price); //道具使用
    public void bonus(String item, int amount, double price, int place); //道具带来的奖励
    public void startLevel(String level); //开始游戏关卡
    public void finishLevel(String level); //完成游戏关卡
    public void failLevel(String level); //关卡失败
    public void startTask(String cause, String args); //开始任务
    public void finishTask(String task); //完成任务
    public void failTask(String task); //任务失败
    public void levelup(int level); //等级提升
}
