/*
 * Adds admin-role lookups to the shared AdminRole queries and the Long-keyed storage. Some methods
 * derive their query from the method name; the others spell out joins to AdminRoleName or Admin.
 * countActiveAdminByRoleId is a default method over the status count, fixing the status to
 * ACTIVATED.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyQuery;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.mideto.ezyplatform.admin.result.RoleAdminCountResult;
import org.mideto.ezyplatform.entity.AdminRole;
import org.mideto.ezyplatform.entity.AdminStatus;
import org.mideto.ezyplatform.repo.AdminRoleRepository;

/**
 * Combines the shared AdminRole queries with generic storage operations keyed by Long ids.
 */
@EzyRepository
public interface AdminAdminRoleRepository
    extends AdminRoleRepository, EzyDatabaseRepository<Long, AdminRole> {

    /**
     * The query comes from the method name and matches both the role id and the admin id exactly.
     */
    AdminRole findByRoleIdAndAdminId(long roleId, long adminId);

    /**
     * Fetches the rows for one role across many admins in a single query instead of one lookup per
     * admin.
     */
    List<AdminRole> findByRoleIdAndAdminIdIn(long roleId, Collection<Long> adminIds);

    /**
     * Removes the row or rows that match this role and admin pair; the other roles of that admin
     * stay.
     */
    void deleteByRoleIdAndAdminId(long roleId, long adminId);

    /**
     * The join on e.roleId = r.id lets a caller name the role instead of knowing its id; the
     * result is empty when the admin lacks that role.
     */
    @EzyQuery(
        "SELECT e FROM AdminRole e, AdminRoleName r " +
            "WHERE e.roleId = r.id AND e.adminId = ?0 AND r.name = ?1"
    )
    Optional<AdminRole> findByAdminIdAndRoleName(long adminId, String roleName);

    /**
     * Admins with the role whose status is ACTIVATED.
     */
    default long countActiveAdminByRoleId(long roleId) {
        // The status column is compared as a string, so the enum is turned into its string form
        // before the query runs.
        return countAdminByRoleIdAndAdminStatus(roleId, AdminStatus.ACTIVATED.toString());
    }

    /**
     * Inner join with Admin: role rows whose adminId has no matching Admin row are never counted.
     */
    @EzyQuery(
        "SELECT COUNT(e) FROM AdminRole e, Admin a " +
            "WHERE e.adminId = a.id AND e.roleId = ?0 AND a.status = ?1"
    )
    long countAdminByRoleIdAndAdminStatus(long roleId, String adminStatus);

    /**
     * One row per role that has admins.
     */
    @EzyQuery(
        "SELECT e.roleId AS roleId, COUNT(e) AS adminCount FROM AdminRole e " +
            "WHERE e.roleId IN ?0 GROUP BY e.roleId"
    )
    List<RoleAdminCountResult> findAdminCountsByRoleIds(List<Long> roleIds);
}
