package org.obrarix.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named event. Firing calls every listener in the order they were added.
 */
public final class Event {
    private final String name;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public Event(String name) {
        this.name = name;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public boolean fire(Object subject) {
        return fire(subject, null);
    }

    /** @return false when any listener returned false */
    public boolean fire(Object subject, Object args) {
        boolean result = true;
        for (EventListener listener : listeners) {
            if (!listener.handle(subject, args)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return name;
    }
}
