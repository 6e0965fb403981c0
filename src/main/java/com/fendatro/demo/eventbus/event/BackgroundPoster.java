/*
 * Delivers queued events to subscribers on the bus's executor, one task at a time. enqueue adds a
 * post and schedules this runnable only when no task is running. run drains the queue until it
 * stays empty. The executorRunning flag, guarded by locking on this object, keeps one drain task
 * per poster.
 */
package com.fendatro.demo.eventbus.event;

import android.util.Log;

final class BackgroundPoster implements Runnable {

    private final PendingPostQueue queue;
    private final EventBus eventBus;

    private volatile boolean executorRunning;

    BackgroundPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue();
    }

    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        // Enqueueing and the final empty check share this lock. A post added after a timed poll
        // fails is therefore either caught by the second poll or schedules a new task.
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!executorRunning) {
                executorRunning = true;
                eventBus.getExecutorService().execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            try {
                while (true) {
                    // The timed poll lets closely spaced posts reuse the running task instead of
                    // scheduling another.
                    PendingPost pendingPost = queue.poll(1000);
                    if (pendingPost == null) {
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                executorRunning = false;
                                return;
                            }
                        }
                    }
                    eventBus.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                Log.w("Event", Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
            // The flag is reset however the loop exits, so the next enqueue can schedule a task
            // again.
            executorRunning = false;
        }
    }

}
