/*
 * Keeps two repositories of user meta values, a plain one and a transactional one, with the
 * converters between entities and models. All four are given to the constructor and held in final
 * protected fields, and the class defines no operations on them, leaving those to subclasses.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.repo.UserMetaRepository;
import org.mideto.ezyplatform.repo.UserMetaTransactionalRepository;

/**
 * The meta values of users.
 */
public class DefaultUserMetaService {

    protected final UserMetaRepository userMetaRepository;
    protected final UserMetaTransactionalRepository userMetaTransactionalRepository;
    protected final DefaultEntityToModelConverter entityToModelConverter;
    protected final DefaultModelToEntityConverter modelToEntityConverter;

    /**
     * Stores the four arguments as given, with no null checks.
     */
    public DefaultUserMetaService(
        UserMetaRepository userMetaRepository,
        UserMetaTransactionalRepository userMetaTransactionalRepository,
        DefaultEntityToModelConverter entityToModelConverter,
        DefaultModelToEntityConverter modelToEntityConverter
    ) {
        this.userMetaRepository = userMetaRepository;
        this.userMetaTransactionalRepository = userMetaTransactionalRepository;
        this.entityToModelConverter = entityToModelConverter;
        this.modelToEntityConverter = modelToEntityConverter;
    }
}
