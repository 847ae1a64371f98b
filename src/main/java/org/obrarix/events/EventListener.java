package org.obrarix.events;

public interface EventListener {
    /** @return false to cancel what fired the event */
    boolean handle(Object subject, Object args);
}
