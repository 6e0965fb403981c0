/*
 * Declares one callback through which a heartbeat value arrives as a string.
 */
package com.fendatro.logreport.heartbeat.observe;

public interface IHeartBury {

    /**
     * 数据来了
     * @param heartBeat
     */
    public void onDataBack(String heartBeat);
}
