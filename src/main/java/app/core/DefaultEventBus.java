package app.core;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process's EventBus. An event reaches each subscribed handler whose @EventSubscriber method
 * takes the event's type; a handler without one gets every event. Handlers run on the publishing
 * thread, in the order they subscribed.
 */
public final class DefaultEventBus implements EventBus {

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    @Override
    public void subscribe(EventHandler eventHandler) {
        if (eventHandler == null) {
            return;
        }
        for (Subscription subscription : subscriptions) {
            if (subscription.handler == eventHandler) {
                return;
            }
        }
        subscriptions.add(new Subscription(eventHandler, eventTypeOf(eventHandler)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void publish(Object event) {
        if (event == null) {
            return;
        }
        for (Subscription subscription : subscriptions) {
            if (subscription.eventType.isInstance(event)) {
                subscription.handler.onEvent(event);
            }
        }
    }

    private static Class<?> eventTypeOf(EventHandler handler) {
        for (Method method : handler.getClass().getMethods()) {
            if (!method.isBridge() && method.isAnnotationPresent(EventSubscriber.class)
                    && method.getParameterTypes().length == 1) {
                return method.getParameterTypes()[0];
            }
        }
        return Object.class;
    }

    private static final class Subscription {
        final EventHandler handler;
        final Class<?> eventType;

        Subscription(EventHandler handler, Class<?> eventType) {
            this.handler = handler;
            this.eventType = eventType;
        }
    }
}
