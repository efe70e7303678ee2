package org.mideto.ezyplatform.config;

import com.tvd12.ezyfox.bean.annotation.EzyConfigurationBefore;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.time.ZoneId;

import org.mideto.ezyplatform.time.ClockProxy;

/**
 * Gives the beans that the shared classes of every program need: the platform's time zone (the
 * system's) and the clock that reads the time in it.
 */
@EzyConfigurationBefore
public class CommonComponentsConfig {

    @EzySingleton
    public ZoneId zoneId() {
        return ZoneId.systemDefault();
    }

    @EzySingleton
    public ClockProxy clock(ZoneId zoneId) {
        return new ClockProxy(zoneId);
    }
}
