package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyQuery;

import java.util.List;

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

    /**
     * The roles of this priority or a larger number (so of this rank or a lower one), highest
     * rank first.
     */
    List<AdminRoleName> findByPriorityGteOrderByPriorityAsc(int priority);

    /**
     * The roles given to the admin, highest rank first.
     */
    @EzyQuery(
        "SELECT r FROM AdminRoleName r, AdminRole e " +
            "WHERE e.roleId = r.id AND e.adminId = ?0 ORDER BY r.priority ASC"
    )
    List<AdminRoleName> findAdminRoleNamesByAdminId(long adminId);
}
