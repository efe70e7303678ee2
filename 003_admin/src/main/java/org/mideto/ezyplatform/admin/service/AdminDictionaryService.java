/*
 * Builds the admin dictionary service on top of DefaultDictionaryService and defines how the
 * dictionary is seeded. The init method reads dictionary.properties and publishes it through the
 * admin setting service under the key ezyplatform_dictionary.
 */
package org.mideto.ezyplatform.admin.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.properties.file.reader.FileReader;

import java.util.Properties;

import org.mideto.ezyplatform.service.DefaultDictionaryService;
import org.mideto.ezyplatform.service.SettingService;

@EzySingleton
public class AdminDictionaryService
    extends DefaultDictionaryService {

    public AdminDictionaryService(
        ObjectMapper objectMapper,
        AdminSettingService settingService,
        FileReader propertiesFileReader
    ) {
        super(
            objectMapper,
            settingService,
            propertiesFileReader
        );
    }

    /**
     * Expects settingService to be an AdminSettingService and components[0] to be a FileReader;
     * either cast throws ClassCastException if not. The order is: store the value, cache it, then
     * record the update time for ezyplatform_dictionary.
     */
    protected void init(
        SettingService settingService,
        Object... components
    ) {
        AdminSettingService adminSettingService =
            (AdminSettingService) settingService;
        FileReader reader = (FileReader) components[0];
        Properties dictionary = reader.read("dictionary.properties");
        adminSettingService
            .setObjectValue("ezyplatform_dictionary", dictionary);
        adminSettingService
            .cacheValueIfNotNull("ezyplatform_dictionary", dictionary);
        adminSettingService
            .setLastUpdateTime("ezyplatform_dictionary");
    }
}
