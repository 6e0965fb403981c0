/*
 * Immutable pairing of a subscriber object, one of its handler methods, the event type that method
 * accepts and its thread mode, plus one mutable active flag.
 */
package com.fendatro.demo.eventbus.event;

import java.lang.reflect.Method;

/**
 * 一个订阅：订阅者对象 + 它的一个 onEvent* 方法（参数类型即事件类型）
 */
final class Subscription {

    final Object subscriber;
    final Method method;
    final Class<?> eventType;
    final EventBus.ThreadMode threadMode;
    /** 注销后置为 false，尚在队列中的事件不再投递 */
    volatile boolean active;

    Subscription(Object subscriber, Method method, Class<?> eventType, EventBus.ThreadMode threadMode) {
        this.subscriber = subscriber;
        this.method = method;
        this.eventType = eventType;
        this.threadMode = threadMode;
        // Starts active, so a newly built subscription receives events straight away.
        active = true;
    }
}
