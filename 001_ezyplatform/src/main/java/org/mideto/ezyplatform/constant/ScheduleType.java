package org.mideto.ezyplatform.constant;

import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * How often a scheduled mail is sent; the period is in milliseconds. NEVER sends nothing, so its
 * period is never read.
 */
@Getter
@AllArgsConstructor
public enum ScheduleType {

    DAYS(TimeUnit.DAYS.toMillis(1)),
    WEEKS(TimeUnit.DAYS.toMillis(7)),
    MONTHS(TimeUnit.DAYS.toMillis(30)),
    NEVER(0L);

    private final long millisSeconds;
}
