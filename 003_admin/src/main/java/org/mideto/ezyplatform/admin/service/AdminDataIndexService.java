/*
 * Registers an admin-side service bean that adds no behaviour of its own and passes the admin
 * setting service, the admin data-index repository and the admin model-to-entity converter to
 * DefaultDataIndexService, in that order, so the parent class does all the work.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.repo.AdminDataIndexRepository;
import org.mideto.ezyplatform.service.DefaultDataIndexService;

@Service
public class AdminDataIndexService
    extends DefaultDataIndexService {

    public AdminDataIndexService(
        AdminSettingService settingService,
        AdminDataIndexRepository dataIndexRepository,
        AdminModelToEntityConverter modelToEntityConverter
    ) {
        super(
            settingService,
            dataIndexRepository,
            modelToEntityConverter
        );
    }
}
