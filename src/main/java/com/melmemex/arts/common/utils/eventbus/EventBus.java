/*
 * Registration scans a subscriber's public methods once and stores those marked @Subscriber with
 * one parameter in mSubscribers, which is guarded by the instance's monitor. post collects the
 * matching (target, method) pairs under that lock, then calls them in order and checks
 * registration again before each call.
 */
package com.melmemex.arts.common.utils.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tag-based bus: post(event, tag) calls, on the main thread, every registered public method
 * annotated @Subscriber(tag = tag) whose single parameter accepts the event. Subscribers are held
 * until unregister.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    /**
     * Keyed by identity, so distinct objects that are equal() each keep their own entry, and
     * registering the same object again replaces its method list.
     */
    private final Map<Object, List<Method>> mSubscribers = new IdentityHashMap<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        // getMethods returns only public methods, inherited ones included, so a non-public
        // annotated method is never found.
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscriber.class) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        mSubscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(Object event, String tag) {
        List<Object> targets = new ArrayList<>();
        List<Method> methods = new ArrayList<>();
        // The matches are copied under the lock, so delivery runs without holding it and a handler
        // can register or unregister.
        synchronized (this) {
            for (Map.Entry<Object, List<Method>> entry : mSubscribers.entrySet()) {
                for (Method method : entry.getValue()) {
                    // A null tag matches nothing because equals(null) is false, and a null event
                    // matches nothing because isInstance(null) is false.
                    if (method.getAnnotation(Subscriber.class).tag().equals(tag)
                            && method.getParameterTypes()[0].isInstance(event)) {
                        targets.add(entry.getKey());
                        methods.add(method);
                    }
                }
            }
        }
        Runnable deliver = () -> {
            for (int i = 0; i < targets.size(); i++) {
                // A subscriber unregistered by an earlier delivery is skipped.
                if (isRegistered(targets.get(i))) {
                    invoke(methods.get(i), targets.get(i), event);
                }
            }
        };
        // On the main thread the handlers run before post returns; from any other thread they run
        // later on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }

    private synchronized boolean isRegistered(Object subscriber) {
        return mSubscribers.containsKey(subscriber);
    }

    private static void invoke(Method method, Object target, Object event) {
        try {
            method.invoke(target, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // The handler's own unchecked exception is rethrown unwrapped and anything else is
            // wrapped; either way, delivery to the rest of the list stops.
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
