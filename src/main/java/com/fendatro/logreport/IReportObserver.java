package com.fendatro.logreport;

/**
 * Implementing this interface allows an object
 * to receive data that comes back
 */
public interface IReportObserver {
    /**
     * Call this method when the server returns data
     *
     * @param data the returned data
     */
    void onDataBack(String data);
}
