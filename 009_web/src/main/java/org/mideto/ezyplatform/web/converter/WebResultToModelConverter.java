/*
 * Makes the shared result-to-model converter a singleton of this module, passing the injected
 * ZoneId straight to its parent.
 */
package org.mideto.ezyplatform.web.converter;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.time.ZoneId;

import org.mideto.ezyplatform.converter.DefaultResultToModelConverter;

@EzySingleton
public class WebResultToModelConverter extends DefaultResultToModelConverter {

    public WebResultToModelConverter(ZoneId zoneId) {
        super(zoneId);
    }
}
