package org.mideto.ezyplatform.admin.converter;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.time.ZoneId;

import org.mideto.ezyplatform.converter.DefaultResultToModelConverter;

/**
 * Admin-side singleton. All result conversion is inherited and uses the given zone.
 */
@EzySingleton
public class AdminResultToModelConverter extends DefaultResultToModelConverter {

    public AdminResultToModelConverter(ZoneId zoneId) {
        super(zoneId);
    }
}
