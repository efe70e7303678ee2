/*
 * Admin-module service for unique data that adds no behaviour of its own: it hands the admin
 * repository and the admin entity/model converters to the shared default implementation.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.repo.AdminUniqueDataRepository;
import org.mideto.ezyplatform.service.DefaultUniqueDataService;

@Service
public class AdminUniqueDataService extends DefaultUniqueDataService {

    public AdminUniqueDataService(
        AdminUniqueDataRepository uniqueDataRepository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminModelToEntityConverter modelToEntityConverter
    ) {
        // All the lookup and storage logic lives in the parent, which uses these three
        // admin-module objects.
        super(uniqueDataRepository, entityToModelConverter, modelToEntityConverter);
    }
}
