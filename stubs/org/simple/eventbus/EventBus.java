// Stand-in for AndroidEventBus's EventBus (org.simple:androideventbus, not served): register() finds
// the @Subscriber methods of an object and its superclasses; post(event, tag) calls each registered
// method whose tag matches and whose single parameter accepts the event, on the main thread.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final List<Object[]> subscriptions = new ArrayList<>(); // {subscriber, method, tag}

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        for (Object[] s : subscriptions) {
            if (s[0] == subscriber) {
                return;
            }
        }
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscriber annotation = m.getAnnotation(Subscriber.class);
                if (annotation != null && m.getParameterTypes().length == 1 && !overridden(subscriber, m)) {
                    m.setAccessible(true);
                    subscriptions.add(new Object[]{subscriber, m, annotation.tag()});
                }
            }
        }
    }

    // A method that a subclass overrides is called once, through the subclass's registration.
    private boolean overridden(Object subscriber, Method m) {
        for (Object[] s : subscriptions) {
            Method known = (Method) s[1];
            if (s[0] == subscriber && !Modifier.isPrivate(m.getModifiers())
                    && known.getName().equals(m.getName())
                    && known.getParameterTypes()[0] == m.getParameterTypes()[0]) {
                return true;
            }
        }
        return false;
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i)[0] == subscriber) {
                subscriptions.remove(i);
            }
        }
    }

    public void post(final Object event, final String tag) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, tag);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(event, tag);
                }
            });
        }
    }

    private void deliver(Object event, String tag) {
        List<Object[]> matches = new ArrayList<>();
        synchronized (this) {
            for (Object[] s : subscriptions) {
                if (s[2].equals(tag) && accepts(((Method) s[1]).getParameterTypes()[0], event)) {
                    matches.add(s);
                }
            }
        }
        for (Object[] s : matches) {
            try {
                ((Method) s[1]).invoke(s[0], event);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }

    // A primitive int parameter takes a posted Integer.
    private static boolean accepts(Class<?> type, Object event) {
        if (type == int.class) {
            return event instanceof Integer;
        }
        return event == null ? !type.isPrimitive() : type.isInstance(event);
    }
}
