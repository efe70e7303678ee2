package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.repo.AdminMetaRepository;
import org.mideto.ezyplatform.repo.AdminMetaTransactionalRepository;

/**
 * The meta values of admins.
 */
public class DefaultAdminMetaService {

    protected final AdminMetaRepository adminMetaRepository;
    protected final AdminMetaTransactionalRepository adminMetaTransactionalRepository;
    protected final DefaultEntityToModelConverter entityToModelConverter;
    protected final DefaultModelToEntityConverter modelToEntityConverter;

    public DefaultAdminMetaService(
        AdminMetaRepository adminMetaRepository,
        AdminMetaTransactionalRepository adminMetaTransactionalRepository,
        DefaultEntityToModelConverter entityToModelConverter,
        DefaultModelToEntityConverter modelToEntityConverter
    ) {
        this.adminMetaRepository = adminMetaRepository;
        this.adminMetaTransactionalRepository = adminMetaTransactionalRepository;
        this.entityToModelConverter = entityToModelConverter;
        this.modelToEntityConverter = modelToEntityConverter;
    }
}
