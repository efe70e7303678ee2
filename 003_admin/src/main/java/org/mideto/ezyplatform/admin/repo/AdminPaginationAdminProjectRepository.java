/*
 * Binds the shared pagination base to admin projects, filtered by AdminProjectFilter and paged by
 * AdminProjectPaginationParameter over Long ids.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.admin.entity.AdminProject;
import org.mideto.ezyplatform.admin.pagination.AdminProjectFilter;
import org.mideto.ezyplatform.admin.pagination.AdminProjectPaginationParameter;
import org.mideto.ezyplatform.repo.CommonPaginationRepository;

@EzyRepository
public class AdminPaginationAdminProjectRepository
    extends CommonPaginationRepository<
    AdminProjectFilter,
    AdminProjectPaginationParameter,
    Long,
    AdminProject> {

    /**
     * Gives the generic base the concrete entity class, which erased type arguments cannot supply.
     */
    @Override
    protected Class<AdminProject> getEntityType() {
        return AdminProject.class;
    }
}
