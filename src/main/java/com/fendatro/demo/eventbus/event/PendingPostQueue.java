/*
 * Singly linked first-in-first-out queue of PendingPost nodes; every method is synchronized on the
 * queue.
 */
package com.fendatro.demo.eventbus.event;

/**
 * 待投递事件的先进先出队列
 */
final class PendingPostQueue {

    private PendingPost head;
    private PendingPost tail;

    synchronized void enqueue(PendingPost pendingPost) {
        if (tail != null) {
            tail.next = pendingPost;
            tail = pendingPost;
        } else {
            head = tail = pendingPost;
        }
        // Wakes any thread blocked in poll(int).
        notifyAll();
    }

    synchronized PendingPost poll() {
        PendingPost pendingPost = head;
        if (head != null) {
            head = head.next;
            // Taking the last node also clears tail, so the next enqueue starts a new list.
            if (head == null) {
                tail = null;
            }
        }
        return pendingPost;
    }

    /** 队列为空时最多等待 maxMillisToWait 毫秒 */
    synchronized PendingPost poll(int maxMillisToWait) throws InterruptedException {
        if (head == null) {
            // Waits at most once. If the timeout passes or the thread wakes early and the queue is
            // still empty, poll returns null.
            wait(maxMillisToWait);
        }
        return poll();
    }
}
