package org.mideto.ezyplatform.socket.converter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.time.ClockProxy;

/**
 * Socket-side singleton. All conversion is inherited; times come from the clock.
 */
@EzySingleton
public class SocketModelToEntityConverter extends DefaultModelToEntityConverter {

    public SocketModelToEntityConverter(ClockProxy clock, ObjectMapper objectMapper) {
        super(clock, objectMapper);
    }
}
