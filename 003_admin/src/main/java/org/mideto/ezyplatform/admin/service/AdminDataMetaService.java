/*
 * Registers an admin-side service bean that adds no behaviour of its own and passes two admin
 * repositories for data meta, a plain one and a transactional one, plus both admin converters to
 * DefaultDataMetaService. The argument order matches the parent constructor, and the parent class
 * holds all the logic, so changes in behaviour belong there or in the injected parts.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.repo.AdminDataMetaRepository;
import org.mideto.ezyplatform.admin.repo.AdminDataMetaTransactionalRepository;
import org.mideto.ezyplatform.service.DefaultDataMetaService;

@Service
public class AdminDataMetaService
    extends DefaultDataMetaService {

    public AdminDataMetaService(
        AdminDataMetaRepository dataMetaRepository,
        AdminDataMetaTransactionalRepository dataMetaTransactionalRepository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminModelToEntityConverter modelToEntityConverter
    ) {
        super(
            dataMetaRepository,
            dataMetaTransactionalRepository,
            entityToModelConverter,
            modelToEntityConverter
        );
    }
}
