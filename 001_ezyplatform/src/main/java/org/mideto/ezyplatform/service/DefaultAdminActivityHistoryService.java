package org.mideto.ezyplatform.service;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import java.util.Map;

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

    /**
     * Records one request of an admin: the feature of its route, the HTTP method, the URI, the URI
     * type (api or view) and the request parameters, kept as JSON.
     */
    public void addActivityHistory(
        long adminId,
        String feature,
        String method,
        String uri,
        String uriType,
        Map<String, String> parameters
    ) {
        adminActivityHistoryRepository.save(
            modelToEntityConverter.toAdminActivityHistoryEntity(
                adminId,
                feature,
                method,
                uri,
                uriType,
                parameters
            )
        );
    }
}
