/*
 * Holds the data mapping repository and converters for both directions between entities and
 * models. All three are final, set once in the constructor, and protected so subclasses can build
 * mapping reads and writes on them.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.repo.DataMappingRepository;

/**
 * The mappings between data items.
 */
public class DefaultDataMappingService {

    protected final DataMappingRepository dataMappingRepository;
    protected final DefaultEntityToModelConverter entityToModelConverter;
    /**
     * With the converter above, this covers both ways: entity to model for reads, model to entity
     * for writes.
     */
    protected final DefaultModelToEntityConverter modelToEntityConverter;

    public DefaultDataMappingService(
        DataMappingRepository dataMappingRepository,
        DefaultEntityToModelConverter entityToModelConverter,
        DefaultModelToEntityConverter modelToEntityConverter
    ) {
        this.dataMappingRepository = dataMappingRepository;
        this.entityToModelConverter = entityToModelConverter;
        this.modelToEntityConverter = modelToEntityConverter;
    }
}
