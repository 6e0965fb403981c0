/*
 * Node pairing one event with its subscription, plus a next link used by PendingPostQueue.
 * obtainPendingPost builds a new node on every call.
 */
package com.fendatro.demo.eventbus.event;

/**
 * 待投递的事件（事件 + 订阅），由 PendingPostQueue 串成链表
 */
final class PendingPost {

    Object event;
    Subscription subscription;
    PendingPost next;

    private PendingPost(Object event, Subscription subscription) {
        this.event = event;
        this.subscription = subscription;
    }

    static PendingPost obtainPendingPost(Subscription subscription, Object event) {
        return new PendingPost(event, subscription);
    }
}
