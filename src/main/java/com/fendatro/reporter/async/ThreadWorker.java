/*
 * Runs all reporting work on one daemon thread named FendaTroReport, driven by int message codes.
 * deliverMessage queues work at once, and deliverMessageDelay schedules it after a delay read from
 * ReportAssemble. handleMessage maps each code to a task. A map of waiting futures keyed by code
 * allows at most one delayed message per code, and removeMessages can cancel it. start must be
 * called before any delivery, because it creates the executor.
 */
package com.fendatro.reporter.async;

import com.fendatro.reporter.ReportAssemble;
import com.fendatro.reporter.TaskUser;
import com.fendatro.reporter.async.task.IntervalTask;
import com.fendatro.reporter.async.task.MultiplePushTask;
import com.fendatro.reporter.async.task.SinglePushTask;
import com.fendatro.reporter.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 上报工作线程：按消息依次执行入库、立即上报、批量上报和心跳任务（都有数据库或同步网络操作，不在主线程做）。
 * 入库计数由各任务共用。
 */
public class ThreadWorker {

    /** 延时提交：入库 */
    public static final int MSG_INTERVAL = 257;
    /** 立即提交 */
    public static final int MSG_RIGHT_NOW = 258;
    /** 批量提交库中的数据 */
    public static final int MSG_MULTIPLE_PUSH = 259;
    /** 心跳 */
    public static final int MSG_HEART_BEAT = 260;

    private final ReportAssemble assemble;
    /**
     * This one counter is passed to every interval, single-push and multiple-push task, so they
     * all share the same count.
     */
    private final AtomicInteger counter = new AtomicInteger(0);
    private ScheduledExecutorService executor;
    /** 还在等待的延时消息 */
    private final Map<Integer, ScheduledFuture<?>> delayed = new HashMap<>();

    public ThreadWorker(ReportAssemble assemble) {
        this.assemble = assemble;
    }

    public void start() {
        executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "FendaTroReport");
                // A daemon thread, so a waiting scheduled heartbeat does not keep the JVM from
                // exiting.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * 立即执行
     */
    public void deliverMessage(final int what, final Object obj) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handleMessage(what, obj);
            }
        });
    }

    /**
     * 延时执行：心跳等一个心跳间隔，其他等最大发送间隔；同类消息已在等待时不再添加，到时一起处理
     */
    public synchronized void deliverMessageDelay(final int what, final Object obj) {
        ScheduledFuture<?> pending = delayed.get(what);
        // A finished future counts as free. For example, a second MSG_INTERVAL sent while the
        // first still waits returns here, and its obj is dropped.
        if (pending != null && !pending.isDone()) {
            return;
        }
        // Heartbeats wait getSessionTime() milliseconds; every other code waits getInternalTime()
        // milliseconds.
        long delay = what == MSG_HEART_BEAT ? assemble.getSessionTime() : assemble.getInternalTime();
        delayed.put(what, executor.schedule(new Runnable() {
            @Override
            public void run() {
                // The entry is removed before handling, so heartBeat can schedule the next message
                // with the same code from inside the handler.
                synchronized (ThreadWorker.this) {
                    delayed.remove(what);
                }
                handleMessage(what, obj);
            }
        }, delay, TimeUnit.MILLISECONDS));
    }

    /**
     * 移除还在等待的同类延时消息
     */
    public synchronized void removeMessages(int what) {
        ScheduledFuture<?> pending = delayed.remove(what);
        if (pending != null) {
            // cancel(false) only stops a task that is still waiting; it does not interrupt one
            // that has already started.
            pending.cancel(false);
        }
    }

    @SuppressWarnings("unchecked")
    private void handleMessage(int what, Object obj) {
        try {
            switch (what) {
                case MSG_INTERVAL:
                    // The unchecked casts assume obj is the Map built by TaskUser.makeParams. Any
                    // other type throws ClassCastException, which the catch below handles.
                    new IntervalTask((Map<String, String>) obj, counter).run();
                    break;
                case MSG_RIGHT_NOW:
                    new SinglePushTask((Map<String, String>) obj, counter).run();
                    break;
                case MSG_MULTIPLE_PUSH:
                    new MultiplePushTask(counter).run();
                    break;
                case MSG_HEART_BEAT:
                    TaskUser.getInstance().heartBeat();
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            Logger.e(e);
        }
    }
}
