/*
 * Exposes a default Apache Tika configuration as a singleton for file uploads; EzyReturner wraps
 * construction so the checked TikaConfig constructor exception needs no throws clause.
 */
package org.mideto.ezyplatform.web.config;

import com.tvd12.ezyfox.bean.annotation.EzyConfiguration;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.util.EzyReturner;

import org.apache.tika.config.TikaConfig;

@EzyConfiguration
public class WebFileUploadConfig {

    @EzySingleton
    public TikaConfig tika() {
        return EzyReturner.returnWithException(
            () -> new TikaConfig()
        );
    }
}
