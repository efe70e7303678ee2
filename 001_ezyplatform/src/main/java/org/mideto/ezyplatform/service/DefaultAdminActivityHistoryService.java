package org.mideto.ezyplatform.service;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.entity.AdminActivityHistory;

/**
 * The history of what admins did.
 */
public class DefaultAdminActivityHistoryService {

    protected final EzyDatabaseRepository<Long, AdminActivityHistory>
        adminActivityHistoryRepository;
    protected final DefaultModelToEntityConverter modelToEntityConverter;

    public DefaultAdminActivityHistoryService(
        EzyDatabaseRepository<Long, AdminActivityHistory> adminActivityHistoryRepository,
        DefaultModelToEntityConverter modelToEntityConverter
    ) {
        this.adminActivityHistoryRepository = adminActivityHistoryRepository;
        this.modelToEntityConverter = modelToEntityConverter;
    }
}
