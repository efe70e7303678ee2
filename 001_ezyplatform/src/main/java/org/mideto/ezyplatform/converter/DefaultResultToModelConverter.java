package org.mideto.ezyplatform.converter;

import java.time.ZoneId;

/**
 * Base of the programs' converters from query result rows to models; times are read in the given
 * zone.
 */
public class DefaultResultToModelConverter {

    protected final ZoneId zoneId;

    public DefaultResultToModelConverter(ZoneId zoneId) {
        this.zoneId = zoneId;
    }
}
