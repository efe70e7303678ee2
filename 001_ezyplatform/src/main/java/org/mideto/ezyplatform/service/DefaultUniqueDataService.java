/*
 * Keeps the repository of unique data values and the converters between its entities and models,
 * all given to the constructor and held in final protected fields for subclasses; the class itself
 * defines no operations on them.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.repo.UniqueDataRepository;

/**
 * The unique values of data items.
 */
public class DefaultUniqueDataService {

    protected final UniqueDataRepository uniqueDataRepository;
    protected final DefaultEntityToModelConverter entityToModelConverter;
    protected final DefaultModelToEntityConverter modelToEntityConverter;

    /**
     * Stores the arguments as given, without null checks.
     */
    public DefaultUniqueDataService(
        UniqueDataRepository uniqueDataRepository,
        DefaultEntityToModelConverter entityToModelConverter,
        DefaultModelToEntityConverter modelToEntityConverter
    ) {
        this.uniqueDataRepository = uniqueDataRepository;
        this.entityToModelConverter = entityToModelConverter;
        this.modelToEntityConverter = modelToEntityConverter;
    }
}
