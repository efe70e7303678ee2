package org.mideto.ezyplatform.event;

import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.concurrent.EzyLazyInitializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes an event to the handler beans registered under its name. The handlers are collected on
 * the first event, once every bean exists, because some of them depend on this manager.
 */
public class EventHandlerManager {

    private final EzyLazyInitializer<Map<String, List<AbstractEventHandler<?, ?>>>>
        handlersByEventName;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public EventHandlerManager(EzySingletonFactory singletonFactory) {
        this.handlersByEventName = new EzyLazyInitializer<>(() -> {
            Map<String, List<AbstractEventHandler<?, ?>>> answer = new HashMap<>();
            List<AbstractEventHandler> handlers =
                singletonFactory.getSingletonsOf(AbstractEventHandler.class);
            for (AbstractEventHandler handler : handlers) {
                answer.computeIfAbsent(handler.getEventName(), k -> new ArrayList<>())
                    .add(handler);
            }
            return answer;
        });
    }

    /**
     * Calls the handlers of the event in the order their beans were made, until one returns a
     * result that is not null, and returns that result. Handlers that only notify return null, so
     * every one of them runs. Null when no handler answers or none is registered.
     */
    public Object handleEvent(String eventName, Object eventData) {
        List<AbstractEventHandler<?, ?>> handlers = handlersByEventName
            .get()
            .getOrDefault(eventName, Collections.emptyList());
        for (AbstractEventHandler<?, ?> handler : handlers) {
            Object result = handler.handleEvent(eventData);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * A typed event goes to the handlers registered under its class's fully qualified name.
     */
    public Object handleEvent(Object event) {
        return handleEvent(event.getClass().getName(), event);
    }
}
