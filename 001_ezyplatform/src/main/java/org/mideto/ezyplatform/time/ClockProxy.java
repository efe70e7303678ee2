package org.mideto.ezyplatform.time;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

import lombok.Getter;

/**
 * The current time in the platform's time zone, as the entities store it (LocalDateTime).
 */
public class ClockProxy {

    @Getter
    private final ZoneId zoneId;

    public ClockProxy(ZoneId zoneId) {
        this.zoneId = zoneId;
    }

    public LocalDateTime nowDateTime() {
        return LocalDateTime.now(zoneId);
    }

    /**
     * The given time, or now when it is null.
     */
    public LocalDateTime nowDateTimeIfNull(LocalDateTime dateTime) {
        return dateTime != null ? dateTime : nowDateTime();
    }

    /**
     * The epoch milliseconds as a time in the platform's zone.
     */
    public LocalDateTime toLocalDateTime(long timestamp) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), zoneId);
    }
}
