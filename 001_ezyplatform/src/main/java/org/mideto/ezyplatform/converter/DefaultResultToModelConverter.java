package org.mideto.ezyplatform.converter;

import java.time.ZoneId;

import org.mideto.ezyplatform.model.AdminNameModel;
import org.mideto.ezyplatform.result.AdminNameResult;

/**
 * Base of the programs' converters from query result rows to models; times are read in the given
 * zone.
 */
public class DefaultResultToModelConverter {

    protected final ZoneId zoneId;

    public DefaultResultToModelConverter(ZoneId zoneId) {
        this.zoneId = zoneId;
    }

    public AdminNameModel toAdminNameModel(AdminNameResult result) {
        return AdminNameModel.builder()
            .id(result.getId())
            .username(result.getUsername())
            .displayName(result.getDisplayName())
            .build();
    }
}
