/*
 * Registers the default admin activity history service for the admin module. It wires in the admin
 * activity history repository and the model-to-entity converter, and every behaviour comes from
 * the parent class.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.repo.AdminAdminActivityHistoryRepository;
import org.mideto.ezyplatform.service.DefaultAdminActivityHistoryService;

@Service
public class AdminAdminActivityHistoryService
    extends DefaultAdminActivityHistoryService {

    public AdminAdminActivityHistoryService(
        AdminAdminActivityHistoryRepository adminActivityHistoryRepository,
        AdminModelToEntityConverter modelToEntityConverter
    ) {
        super(
            adminActivityHistoryRepository,
            modelToEntityConverter
        );
    }
}
