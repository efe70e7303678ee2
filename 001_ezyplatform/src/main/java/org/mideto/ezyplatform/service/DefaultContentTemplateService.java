/*
 * Gives access to stored content templates through a repository and three converters, all
 * protected so subclasses can use them. Its one lookup reads a template by id and turns a missing
 * row into an exception, so callers get a non-null entity.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.converter.DefaultResultToModelConverter;
import org.mideto.ezyplatform.entity.ContentTemplate;
import org.mideto.ezyplatform.exception.ResourceNotFoundException;
import org.mideto.ezyplatform.repo.ContentTemplateRepository;

/**
 * The content templates (mail and message templates).
 */
public class DefaultContentTemplateService {

    /**
     * The lookup below reads this repository; a null from findById is how it learns that the id is
     * unknown.
     */
    protected final ContentTemplateRepository contentTemplateRepository;
    protected final DefaultEntityToModelConverter entityToModelConverter;
    protected final DefaultModelToEntityConverter modelToEntityConverter;
    protected final DefaultResultToModelConverter resultToModelConverter;

    public DefaultContentTemplateService(
        ContentTemplateRepository contentTemplateRepository,
        DefaultEntityToModelConverter entityToModelConverter,
        DefaultModelToEntityConverter modelToEntityConverter,
        DefaultResultToModelConverter resultToModelConverter
    ) {
        this.contentTemplateRepository = contentTemplateRepository;
        this.entityToModelConverter = entityToModelConverter;
        this.modelToEntityConverter = modelToEntityConverter;
        this.resultToModelConverter = resultToModelConverter;
    }

    /**
     * @throws ResourceNotFoundException ("contentTemplate") when no template has the id
     */
    protected ContentTemplate getContentTemplateEntityByIdOrThrow(long templateId) {
        // Checking for null here means the method never returns null: each caller gets either a
        // loaded entity or the exception.
        ContentTemplate entity = contentTemplateRepository.findById(templateId);
        if (entity == null) {
            throw new ResourceNotFoundException("contentTemplate");
        }
        return entity;
    }
}
