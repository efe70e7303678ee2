package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.AdminRoleName;
import org.mideto.ezyplatform.repo.AdminRoleNameRepository;

/**
 * Combines the shared AdminRoleName queries with generic storage operations keyed by Long ids.
 */
@EzyRepository
public interface AdminAdminRoleNameRepository
    extends AdminRoleNameRepository, EzyDatabaseRepository<Long, AdminRoleName> {

    long countByPriorityGte(int priority);
}
