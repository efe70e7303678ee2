/*
 * Holds the record count repository and a model-to-entity converter, both final and set once in
 * the constructor; being protected, they let subclasses keep the row counts of each data type.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.repo.DataRecordCountRepository;

/**
 * The counts of the rows of data types.
 */
public class DefaultDataRecordCountService {

    protected final DataRecordCountRepository dataRecordCountRepository;
    protected final DefaultModelToEntityConverter modelToEntityConverter;

    public DefaultDataRecordCountService(
        DataRecordCountRepository dataRecordCountRepository,
        DefaultModelToEntityConverter modelToEntityConverter
    ) {
        this.dataRecordCountRepository = dataRecordCountRepository;
        this.modelToEntityConverter = modelToEntityConverter;
    }
}
