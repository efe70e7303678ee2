package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.repo.AdminRoleNameRepository;
import org.mideto.ezyplatform.repo.AdminRoleRepository;

/**
 * The roles of admins.
 */
public class DefaultAdminRoleService {

    protected final AdminRoleRepository adminRoleRepository;
    protected final AdminRoleNameRepository adminRoleNameRepository;
    protected final DefaultEntityToModelConverter entityToModelConverter;
    protected final DefaultModelToEntityConverter modelToEntityConverter;

    public DefaultAdminRoleService(
        AdminRoleRepository adminRoleRepository,
        AdminRoleNameRepository adminRoleNameRepository,
        DefaultEntityToModelConverter entityToModelConverter,
        DefaultModelToEntityConverter modelToEntityConverter
    ) {
        this.adminRoleRepository = adminRoleRepository;
        this.adminRoleNameRepository = adminRoleNameRepository;
        this.entityToModelConverter = entityToModelConverter;
        this.modelToEntityConverter = modelToEntityConverter;
    }
}
