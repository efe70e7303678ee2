/*
 * Registers an EzyAnywayInputStreamLoader as the singleton input stream loader for file downloads,
 * in the configuration phase marked to run before ordinary configurations.
 */
package org.mideto.ezyplatform.web.config;

import com.tvd12.ezyfox.bean.annotation.EzyConfigurationBefore;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.stream.EzyAnywayInputStreamLoader;
import com.tvd12.ezyfox.stream.EzyInputStreamLoader;

@EzyConfigurationBefore
public class WebFileDownloadConfig {

    @EzySingleton
    public EzyInputStreamLoader inputStreamLoader() {
        return new EzyAnywayInputStreamLoader();
    }
}
