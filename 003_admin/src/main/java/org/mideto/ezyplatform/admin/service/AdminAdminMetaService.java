package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.repo.AdminAdminMetaTransactionalRepository;
import org.mideto.ezyplatform.repo.AdminMetaRepository;
import org.mideto.ezyplatform.service.DefaultAdminMetaService;

/**
 * Admin bean over the default meta service, wiring the shared meta repository, the admin
 * transactional repository and both converters; behavior is inherited unchanged.
 */
@Service
public class AdminAdminMetaService
    extends DefaultAdminMetaService {

    public AdminAdminMetaService(
        AdminMetaRepository adminMetaRepository,
        AdminAdminMetaTransactionalRepository
            adminMetaTransactionalRepository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminModelToEntityConverter modelToEntityConverter
    ) {
        super(
            adminMetaRepository,
            adminMetaTransactionalRepository,
            entityToModelConverter,
            modelToEntityConverter
        );
    }
}
