/*
 * Registers a singleton that keeps the shared configuration-properties logic unchanged and wires
 * it to the web file system manager and the injected Jackson ObjectMapper.
 */
package org.mideto.ezyplatform.web.manager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.manager.ConfigurationPropertiesManager;

@EzySingleton
public class WebConfigurationPropertiesManager extends ConfigurationPropertiesManager {

    public WebConfigurationPropertiesManager(
        WebFileSystemManager fileSystemManager,
        ObjectMapper objectMapper
    ) {
        super(fileSystemManager, objectMapper);
    }
}
