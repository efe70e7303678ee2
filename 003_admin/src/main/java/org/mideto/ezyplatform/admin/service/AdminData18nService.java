/*
 * Registers an admin-side service bean that adds no behaviour of its own and passes the admin i18n
 * repository and the admin model-to-entity converter to DefaultData18nService, which does all the
 * work.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.repo.AdminDataI18nRepository;
import org.mideto.ezyplatform.service.DefaultData18nService;

@Service
public class AdminData18nService
    extends DefaultData18nService {

    public AdminData18nService(
        AdminDataI18nRepository dataI18nRepository,
        AdminModelToEntityConverter modelToEntityConverter
    ) {
        super(
            dataI18nRepository,
            modelToEntityConverter
        );
    }
}
