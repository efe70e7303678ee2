/*
 * Binds the shared pagination base to admin activity history records, filtered by
 * AdminActivityFilter and paged by AdminActivityPaginationParameter over Long ids, and registered
 * as a repository by the annotation.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.admin.pagination.AdminActivityFilter;
import org.mideto.ezyplatform.admin.pagination.AdminActivityPaginationParameter;
import org.mideto.ezyplatform.entity.AdminActivityHistory;
import org.mideto.ezyplatform.repo.CommonPaginationRepository;

@EzyRepository
public class AdminPaginationAdminActivityRepository
    extends CommonPaginationRepository<
    AdminActivityFilter,
    AdminActivityPaginationParameter,
    Long,
    AdminActivityHistory> {

    /**
     * Hands the generic base the entity class at runtime, since its type argument is erased.
     */
    @Override
    protected Class<AdminActivityHistory> getEntityType() {
        return AdminActivityHistory.class;
    }
}
