package org.mideto.ezyplatform.service;

import java.util.List;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.model.SaveDataKeywordModel;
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

    /**
     * Saves the keywords of data rows of one data type in a single call; they replace the
     * keywords those rows had, so a row indexed again after an update keeps no stale ones.
     */
    public void saveKeywords(
        String dataType,
        List<SaveDataKeywordModel> keywords
    ) {
        dataIndexRepository.deleteByDataTypeAndDataIdIn(
            dataType,
            keywords.stream()
                .map(SaveDataKeywordModel::getDataId)
                .collect(Collectors.toSet())
        );
        dataIndexRepository.save(
            keywords.stream()
                .map(it -> modelToEntityConverter.toDataIndexEntity(dataType, it))
                .collect(Collectors.toList())
        );
    }
}
