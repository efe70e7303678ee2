package org.mideto.ezyplatform.model;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.mideto.ezyplatform.time.ClockProxy;

/**
 * A time range of a list filter; a null bound is left open.
 */
@Getter
@AllArgsConstructor
public class LocalDateTimeRangeModel {

    private final LocalDateTime start;
    private final LocalDateTime end;

    /**
     * The range between two epoch millisecond timestamps in the clock's zone; a null timestamp
     * gives a null bound.
     */
    public static LocalDateTimeRangeModel parseTimestamps(
        ClockProxy clock,
        Long startTimestamp,
        Long endTimestamp
    ) {
        return new LocalDateTimeRangeModel(
            startTimestamp != null ? clock.toLocalDateTime(startTimestamp) : null,
            endTimestamp != null ? clock.toLocalDateTime(endTimestamp) : null
        );
    }
}
