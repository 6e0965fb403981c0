/*
 * Small reflection-based publish/subscribe bus. register scans a subscriber's class chain for
 * public onEvent* methods with one parameter and indexes each one as a Subscription, by parameter
 * type and by subscriber. post walks the event's class, superclasses and interfaces and hands each
 * matching subscription to postToSubscription. That method calls the subscriber directly or defers
 * the call to the main Handler, the BackgroundPoster or the thread pool. unregister removes both
 * index entries and marks subscriptions inactive, so queued deliveries are dropped.
 */
package com.fendatro.demo.eventbus.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件总线：订阅者按方法名接收事件（public、只有一个参数，参数类型可由事件类型赋值）
 * onEvent                 - 在发送事件的线程执行
 * onEventMainThread       - 在主线程执行（在主线程发送时立即执行）
 * onEventBackgroundThread - 在主线程发送时交给后台线程执行，否则立即执行
 * onEventAsync            - 总是在线程池中执行
 */
public class EventBus {

    static final String TAG = "Event";

    enum ThreadMode {
        PostThread, MainThread, BackgroundThread, Async
    }

    /**
     * Volatile, so the double-checked creation in getDefault hands other threads a fully built
     * instance.
     */
    private static volatile EventBus defaultInstance;

    /**
     * Maps an event type to its subscriptions. The lists are copy-on-write, so post can iterate a
     * snapshot while register or unregister change them.
     */
    private final Map<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptionsByEventType = new HashMap<Class<?>, CopyOnWriteArrayList<Subscription>>();
    /**
     * Maps a subscriber to the subscriptions found for it. It is used to skip a second
     * registration and to undo everything on unregister.
     */
    private final Map<Object, List<Subscription>> subscriptionsBySubscriber = new HashMap<Object, List<Subscription>>();

    /**
     * Handler on the main looper; MainThread deliveries posted from other threads go through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BackgroundPoster backgroundPoster;
    /**
     * Unbounded cached pool that runs every Async delivery. Other classes in the package reach it
     * through getExecutorService.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public EventBus() {
        // Each bus gets its own BackgroundPoster, built with this instance.
        backgroundPoster = new BackgroundPoster(this);
    }

    /**
     * 注册订阅者，已注册的订阅者再次注册时保持原有订阅
     */
    public void register(Object subscriber) {
        // The reflection scan runs before the lock is taken. A subscriber with no qualifying
        // method is rejected with EventBusException instead of being ignored.
        List<Subscription> subscriptions = findSubscriptions(subscriber);
        if (subscriptions.isEmpty()) {
            throw new EventBusException("Subscriber " + subscriber.getClass() + " has no public methods called onEvent");
        }
        synchronized (this) {
            // Keys compare with equals and hashCode. An equal object therefore counts as already
            // registered, and the original subscriptions are kept.
            if (subscriptionsBySubscriber.containsKey(subscriber)) {
                return;
            }
            for (Subscription subscription : subscriptions) {
                CopyOnWriteArrayList<Subscription> list = subscriptionsByEventType.get(subscription.eventType);
                if (list == null) {
                    list = new CopyOnWriteArrayList<Subscription>();
                    subscriptionsByEventType.put(subscription.eventType, list);
                }
                list.add(subscription);
            }
            subscriptionsBySubscriber.put(subscriber, subscriptions);
        }
    }

    public synchronized void unregister(Object subscriber) {
        // The subscriber is removed from the map first, so a second unregister only logs a
        // warning.
        List<Subscription> subscriptions = subscriptionsBySubscriber.remove(subscriber);
        if (subscriptions == null) {
            Log.w(TAG, "Subscriber to unregister was not registered before: " + subscriber.getClass());
            return;
        }
        for (Subscription subscription : subscriptions) {
            // Clearing active makes invokeSubscriber(PendingPost) skip any delivery already queued
            // for this subscription.
            subscription.active = false;
            List<Subscription> list = subscriptionsByEventType.get(subscription.eventType);
            if (list != null) {
                list.remove(subscription);
            }
        }
    }

    /**
     * 发送事件给所有参数类型可接收该事件的订阅方法
     */
    public void post(Object event) {
        // The thread check is done once per post and reused for every subscription. It compares
        // the main looper with the caller's looper, which is null on a thread that has no looper.
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        // The event must not be null, because its class is read here. It reaches subscribers of
        // its own class, of each superclass up to Object and of each interface. For example, a
        // subscriber taking Object receives every event.
        for (Class<?> eventType : lookupAllEventTypes(event.getClass())) {
            CopyOnWriteArrayList<Subscription> subscriptions;
            synchronized (this) {
                // Only the map lookup is locked. The copy-on-write list is iterated outside the
                // lock, so handlers can register or unregister while a post is running.
                subscriptions = subscriptionsByEventType.get(eventType);
            }
            if (subscriptions == null) {
                continue;
            }
            for (Subscription subscription : subscriptions) {
                postToSubscription(subscription, event, isMainThread);
            }
        }
    }

    private void postToSubscription(Subscription subscription, Object event, boolean isMainThread) {
        switch (subscription.threadMode) {
            case PostThread:
                invokeSubscriber(subscription, event);
                break;
            case MainThread:
                // MainThread mode calls directly when already on the main thread. Otherwise it
                // wraps the call in a PendingPost and posts it to the main Handler, so the active
                // check happens when it runs.
                if (isMainThread) {
                    invokeSubscriber(subscription, event);
                } else {
                    final PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            invokeSubscriber(pendingPost);
                        }
                    });
                }
                break;
            case BackgroundThread:
                // BackgroundThread mode queues to the BackgroundPoster when posted from the main
                // thread. From any other thread it runs directly on the posting thread.
                if (isMainThread) {
                    backgroundPoster.enqueue(subscription, event);
                } else {
                    invokeSubscriber(subscription, event);
                }
                break;
            case Async:
                // Async mode always hands the call to the pool, even when it is posted from a
                // worker thread.
                final PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        invokeSubscriber(pendingPost);
                    }
                });
                break;
        }
    }

    ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * 投递排队的事件，订阅者已注销则丢弃
     */
    void invokeSubscriber(PendingPost pendingPost) {
        // The flag is read when the deferred work runs, not when it was queued.
        if (pendingPost.subscription.active) {
            invokeSubscriber(pendingPost.subscription, pendingPost.event);
        }
    }

    void invokeSubscriber(Subscription subscription, Object event) {
        try {
            // Exceptions thrown by the subscriber arrive wrapped in InvocationTargetException.
            // Only their cause is logged, so one failing handler does not stop delivery to the
            // rest. Access errors are rethrown as EventBusException.
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to subscribing class "
                    + subscription.subscriber.getClass(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new EventBusException(e);
        }
    }

    /**
     * 查找订阅者（含父类）中名为 onEvent* 的 public 单参数方法
     */
    private static List<Subscription> findSubscriptions(Object subscriber) {
        // found holds keys such as onEventMainThread>com.fendatro.demo.eventbus.PayResultEvent for
        // the whole class walk. The subclass is scanned first, so its version of a method is the
        // one kept.
        List<Subscription> subscriptions = new ArrayList<Subscription>();
        Set<String> found = new HashSet<String>();
        Class<?> clazz = subscriber.getClass();
        while (clazz != null) {
            String name = clazz.getName();
            // The walk stops at platform classes. For an Activity subclass, only the app's own
            // classes above it are searched.
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                break;
            }
            for (Method method : clazz.getDeclaredMethods()) {
                ThreadMode threadMode = threadModeOf(method.getName());
                int modifiers = method.getModifiers();
                // Only public, non-static, non-abstract methods count. Bridge and synthetic
                // methods are skipped, so a generic override is not registered twice.
                if (threadMode == null || !Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers)
                        || Modifier.isAbstract(modifiers) || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                Class<?>[] parameterTypes = method.getParameterTypes();
                // Methods with a matching name but zero or several parameters are skipped without
                // any error.
                if (parameterTypes.length != 1) {
                    continue;
                }
                // 子类覆盖的方法只登记一次
                if (found.add(method.getName() + ">" + parameterTypes[0].getName())) {
                    subscriptions.add(new Subscription(subscriber, method, parameterTypes[0], threadMode));
                }
            }
            clazz = clazz.getSuperclass();
        }
        return subscriptions;
    }

    private static ThreadMode threadModeOf(String methodName) {
        // Names must match exactly. For example, onEventMain or a name with different case gives
        // null and is ignored.
        if (methodName.equals("onEvent")) {
            return ThreadMode.PostThread;
        } else if (methodName.equals("onEventMainThread")) {
            return ThreadMode.MainThread;
        } else if (methodName.equals("onEventBackgroundThread")) {
            return ThreadMode.BackgroundThread;
        } else if (methodName.equals("onEventAsync")) {
            return ThreadMode.Async;
        }
        return null;
    }

    /**
     * 事件类本身、所有父类及实现的接口
     */
    private static List<Class<?>> lookupAllEventTypes(Class<?> eventClass) {
        List<Class<?>> eventTypes = new ArrayList<Class<?>>();
        Class<?> clazz = eventClass;
        // The loop climbs up to Object. For PayResultEvent it gives PayResultEvent and then
        // Object, with no interfaces.
        while (clazz != null) {
            eventTypes.add(clazz);
            addInterfaces(eventTypes, clazz.getInterfaces());
            clazz = clazz.getSuperclass();
        }
        return eventTypes;
    }

    private static void addInterfaces(List<Class<?>> eventTypes, Class<?>[] interfaces) {
        for (Class<?> interfaceClass : interfaces) {
            // The contains check skips interfaces already listed. An interface reached by several
            // paths therefore appears once, and its super-interfaces are not walked again.
            if (!eventTypes.contains(interfaceClass)) {
                eventTypes.add(interfaceClass);
                addInterfaces(eventTypes, interfaceClass.getInterfaces());
            }
        }
    }
}
