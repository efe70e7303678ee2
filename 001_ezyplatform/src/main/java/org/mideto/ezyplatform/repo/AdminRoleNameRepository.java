package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyQuery;

import org.mideto.ezyplatform.entity.AdminRoleName;

public interface AdminRoleNameRepository extends EzyDatabaseRepository<Long, AdminRoleName> {

    /**
     * The smallest priority among the roles of the admin; null when the admin has no role.
     */
    @EzyQuery(
        "SELECT MIN(r.priority) FROM AdminRoleName r, AdminRole e " +
            "WHERE e.roleId = r.id AND e.adminId = ?0"
    )
    Integer findMinPriorityByAdminId(long adminId);
}
