/*
 * Makes the shared entity-to-model converter a singleton of this module, passing the injected
 * ZoneId straight to its parent.
 */
package org.mideto.ezyplatform.web.converter;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.time.ZoneId;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;

@EzySingleton
public class WebEntityToModelConverter extends DefaultEntityToModelConverter {

    public WebEntityToModelConverter(ZoneId zoneId) {
        super(zoneId);
    }
}
