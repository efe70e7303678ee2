package org.mideto.ezyplatform.socket.converter;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.time.ZoneId;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;

/**
 * Socket-side singleton. All conversion is inherited and built with the given zone.
 */
@EzySingleton
public class SocketEntityToModelConverter extends DefaultEntityToModelConverter {

    public SocketEntityToModelConverter(ZoneId zoneId) {
        super(zoneId);
    }
}
