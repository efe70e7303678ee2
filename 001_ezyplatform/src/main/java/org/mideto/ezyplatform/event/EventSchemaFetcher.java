package org.mideto.ezyplatform.event;

/**
 * Describes one event for the people who write its handlers; getEventName() is the name the
 * handlers are registered under.
 */
public interface EventSchemaFetcher {

    String getEventName();

    EventSchema getSchema();
}
