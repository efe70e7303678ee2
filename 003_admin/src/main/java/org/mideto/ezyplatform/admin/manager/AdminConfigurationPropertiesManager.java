/*
 * Registers the shared configuration-properties manager for the admin module, wired to the admin
 * file system manager and a Jackson ObjectMapper.
 */
package org.mideto.ezyplatform.admin.manager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.manager.ConfigurationPropertiesManager;

@EzySingleton
public class AdminConfigurationPropertiesManager
    extends ConfigurationPropertiesManager {

    public AdminConfigurationPropertiesManager(
        AdminFileSystemManager fileSystemManager,
        ObjectMapper objectMapper
    ) {
        super(fileSystemManager, objectMapper);
    }
}
