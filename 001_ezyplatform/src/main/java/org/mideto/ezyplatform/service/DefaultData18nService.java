/*
 * Holds the translation repository and a model-to-entity converter, both final and set once by the
 * constructor, and protected so subclasses can work with translation rows through them.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.repo.DataI18nRepository;

/**
 * The translations of data fields.
 */
public class DefaultData18nService {

    protected final DataI18nRepository dataI18nRepository;
    protected final DefaultModelToEntityConverter modelToEntityConverter;

    public DefaultData18nService(
        DataI18nRepository dataI18nRepository,
        DefaultModelToEntityConverter modelToEntityConverter
    ) {
        this.dataI18nRepository = dataI18nRepository;
        this.modelToEntityConverter = modelToEntityConverter;
    }
}
