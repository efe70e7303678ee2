package org.mideto.ezyplatform.service;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Shared base of the programs' dictionary services. A program stores its dictionary in init,
 * which is called once, when the service is made, with the components the program passed.
 */
public class DefaultDictionaryService {

    protected final ObjectMapper objectMapper;
    protected final SettingService settingService;

    public DefaultDictionaryService(
        ObjectMapper objectMapper,
        SettingService settingService,
        Object... components
    ) {
        this.objectMapper = objectMapper;
        this.settingService = settingService;
        init(settingService, components);
    }

    protected void init(SettingService settingService, Object... components) {}
}
