/*
 * Registers an input stream loader as a singleton during the before-phase of bean configuration.
 */
package org.mideto.ezyplatform.admin.config;

import com.tvd12.ezyfox.bean.annotation.EzyConfigurationBefore;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.stream.EzyAnywayInputStreamLoader;
import com.tvd12.ezyfox.stream.EzyInputStreamLoader;

@EzyConfigurationBefore
public class AdminFileDownloadConfig {

    @EzySingleton
    public EzyInputStreamLoader inputStreamLoader() {
        return new EzyAnywayInputStreamLoader();
    }
}
