package org.mideto.ezyplatform.manager;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Shared base of the programs' configuration properties managers, holding the files of the home
 * and the JSON mapper for their subclasses.
 */
public class ConfigurationPropertiesManager {

    protected final FileSystemManager fileSystemManager;
    protected final ObjectMapper objectMapper;

    public ConfigurationPropertiesManager(
        FileSystemManager fileSystemManager,
        ObjectMapper objectMapper
    ) {
        this.fileSystemManager = fileSystemManager;
        this.objectMapper = objectMapper;
    }
}
