package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.repo.DataIndexRepository;

/**
 * The search keywords of data items.
 */
public class DefaultDataIndexService {

    protected final SettingService settingService;
    protected final DataIndexRepository dataIndexRepository;
    protected final DefaultModelToEntityConverter modelToEntityConverter;

    public DefaultDataIndexService(
        SettingService settingService,
        DataIndexRepository dataIndexRepository,
        DefaultModelToEntityConverter modelToEntityConverter
    ) {
        this.settingService = settingService;
        this.dataIndexRepository = dataIndexRepository;
        this.modelToEntityConverter = modelToEntityConverter;
    }
}
