/*
 * Builds Apache Tika's default configuration once as a singleton; a TikaException or IOException
 * thrown here propagates out of bean creation.
 */
package org.mideto.ezyplatform.admin.config;

import com.tvd12.ezyfox.bean.annotation.EzyConfigurationBefore;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.io.IOException;

import org.apache.tika.config.TikaConfig;
import org.apache.tika.exception.TikaException;

@EzyConfigurationBefore
public class AdminFileUploadConfig {

    @EzySingleton
    public TikaConfig tika() throws TikaException, IOException {
        return new TikaConfig();
    }
}
