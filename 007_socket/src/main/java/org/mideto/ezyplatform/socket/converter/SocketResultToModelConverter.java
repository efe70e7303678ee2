package org.mideto.ezyplatform.socket.converter;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.time.ZoneId;

import org.mideto.ezyplatform.converter.DefaultResultToModelConverter;

/**
 * Socket-side singleton. All result conversion is inherited and uses the given zone.
 */
@EzySingleton
public class SocketResultToModelConverter extends DefaultResultToModelConverter {

    public SocketResultToModelConverter(ZoneId zoneId) {
        super(zoneId);
    }
}
