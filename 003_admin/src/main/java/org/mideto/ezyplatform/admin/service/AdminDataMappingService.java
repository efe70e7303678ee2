/*
 * Registers an admin-side service bean that adds no behaviour of its own and passes the admin
 * data-mapping repository and both admin converters (entity-to-model and model-to-entity) to
 * DefaultDataMappingService. The parent class does all the work, so any change in behaviour
 * belongs there or in the repository and converters.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.repo.AdminDataMappingRepository;
import org.mideto.ezyplatform.service.DefaultDataMappingService;

@Service
public class AdminDataMappingService
    extends DefaultDataMappingService {

    public AdminDataMappingService(
        AdminDataMappingRepository dataMappingRepository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminModelToEntityConverter modelToEntityConverter
    ) {
        super(
            dataMappingRepository,
            entityToModelConverter,
            modelToEntityConverter
        );
    }
}
