/*
 * Keeps the repository of user keywords and the model-to-entity converter, both given to the
 * constructor and held in final protected fields; no operations are defined here, so subclasses
 * supply them.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.repo.UserKeywordRepository;

/**
 * The search keywords of users.
 */
public class DefaultUserKeywordService {

    protected final UserKeywordRepository userKeywordRepository;
    protected final DefaultModelToEntityConverter modelToEntityConverter;

    public DefaultUserKeywordService(
        UserKeywordRepository userKeywordRepository,
        DefaultModelToEntityConverter modelToEntityConverter
    ) {
        this.userKeywordRepository = userKeywordRepository;
        this.modelToEntityConverter = modelToEntityConverter;
    }
}
