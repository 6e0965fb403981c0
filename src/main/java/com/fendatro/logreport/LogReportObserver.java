/*
 * Passes each onDataBack call on to registered IReportObserver instances, held only through weak
 * references, so registering does not keep an observer alive. All three methods lock this
 * instance, and cleared references are dropped lazily during dispatch and removal.
 */
package com.fendatro.logreport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Add IReportObserver implementation
 * interface dispatches back data
 *
 */

public class LogReportObserver implements IReportObserver {
    /**
     * Starts with room for two; add does no duplicate check, so one observer can appear several
     * times.
     */
    private ArrayList<WeakReference<IReportObserver>> obs = new ArrayList<WeakReference<IReportObserver>>(2);

    @Override
    public synchronized void onDataBack(String data) {
        Iterator<WeakReference<IReportObserver>> it = obs.iterator();
        while (it.hasNext()) {
            WeakReference<IReportObserver> weak =    it.next();
            IReportObserver callback = weak.get();
            if (callback == null) {
                it.remove();
            }else {
                callback.onDataBack(data);
            }
        }
    }

    public synchronized void add(IReportObserver callback) {
        if (null != callback) {
            WeakReference<IReportObserver> weak = new WeakReference<IReportObserver>(callback);
            obs.add(weak);
        }
    }

    public synchronized void remove(IReportObserver callback) {
        Iterator<WeakReference<IReportObserver>> it = obs.iterator();
        while (it.hasNext()) {
            WeakReference<IReportObserver> weak = it.next();
            IReportObserver cb = weak.get();
            if (cb == null) {
                it.remove();
            } else if (cb.equals(callback)) {
                it.remove();
            }
        }
    }
}
