/*
 * Finds admins through their role links, either by role id or by role name, joining AdminRole to
 * AdminRoleName on roleId. It also reads id, username and display name rows for id lookup and
 * prefix search. The role match sits in an IN subquery, so an admin holding several matching roles
 * still comes back once. The active super admin lookup is a fixed-argument call into the role-name
 * and status query.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyQuery;
import com.tvd12.ezyfox.util.Next;

import java.util.Collection;
import java.util.List;

import org.mideto.ezyplatform.entity.Admin;
import org.mideto.ezyplatform.entity.AdminStatus;
import org.mideto.ezyplatform.result.AdminNameResult;

public interface AdminRepository extends EzyDatabaseRepository<Long, Admin> {

    /**
     * Admins holding at least one of the roles, each once, by ascending id.
     */
    @EzyQuery(
        "SELECT e FROM Admin e WHERE e.id IN " +
            "(SELECT r.adminId FROM AdminRole r WHERE r.roleId IN ?0) " +
            "ORDER BY e.id ASC"
    )
    List<Admin> findAdminsByRoleIds(Collection<Long> roleIds);

    /**
     * Admins holding at least one of the named roles, each once, by ascending id.
     */
    @EzyQuery(
        "SELECT e FROM Admin e WHERE e.id IN " +
            "(SELECT r.adminId FROM AdminRole r, AdminRoleName n " +
            "WHERE r.roleId = n.id AND n.name IN ?0) " +
            "ORDER BY e.id ASC"
    )
    List<Admin> findAdminsByRoleNames(Collection<String> roleNames);

    /**
     * ACTIVATED admins with the super_admin role, by ascending id.
     */
    default List<Admin> findActiveSuperAdmins(Next next) {
        // The status goes in as the enum's string form because the query compares it with a String
        // parameter.
        return findAdminsByRoleNameAndStatus(
            "super_admin",
            AdminStatus.ACTIVATED.toString(),
            next
        );
    }

    /**
     * The role name is ?0 and the status ?1, the reverse of the order in which they appear in the
     * WHERE text.
     */
    @EzyQuery(
        "SELECT e FROM Admin e WHERE e.status = ?1 AND e.id IN " +
            "(SELECT r.adminId FROM AdminRole r, AdminRoleName n " +
            "WHERE r.roleId = n.id AND n.name = ?0) " +
            "ORDER BY e.id ASC"
    )
    List<Admin> findAdminsByRoleNameAndStatus(String roleName, String status, Next next);

    /**
     * Has no ORDER BY, so callers should match results to ids by id, not by position.
     */
    @EzyQuery("SELECT e.id, e.username, e.displayName FROM Admin e WHERE e.id IN ?0")
    List<AdminNameResult> findAdminNamesByIds(Collection<Long> ids);

    /**
     * Admins whose username or display name starts with the prefix, by ascending id.
     */
    @EzyQuery(
        "SELECT e.id, e.username, e.displayName FROM Admin e " +
            "WHERE e.username LIKE CONCAT(?0, '%') OR e.displayName LIKE CONCAT(?0, '%') " +
            "ORDER BY e.id ASC"
    )
    List<AdminNameResult> findAdminNamesByKeywordPrefix(String keywordPrefix, Next next);

    /**
     * Role ids are ?0 and the prefix is ?1. For prefix 'jo', an admin with username 'john' matches
     * even when the display name does not.
     */
    @EzyQuery(
        "SELECT e.id, e.username, e.displayName FROM Admin e " +
            "WHERE (e.username LIKE CONCAT(?1, '%') OR e.displayName LIKE CONCAT(?1, '%')) " +
            "AND e.id IN (SELECT r.adminId FROM AdminRole r WHERE r.roleId IN ?0) " +
            "ORDER BY e.id ASC"
    )
    List<AdminNameResult> findAdminNamesByKeywordPrefixAndRoleIds(
        Collection<Long> roleIds,
        String keywordPrefix,
        Next next
    );

    /**
     * Same match as the role-id variant, with the names resolved through AdminRoleName.
     */
    @EzyQuery(
        "SELECT e.id, e.username, e.displayName FROM Admin e " +
            "WHERE (e.username LIKE CONCAT(?1, '%') OR e.displayName LIKE CONCAT(?1, '%')) " +
            "AND e.id IN (SELECT r.adminId FROM AdminRole r, AdminRoleName n " +
            "WHERE r.roleId = n.id AND n.name IN ?0) " +
            "ORDER BY e.id ASC"
    )
    List<AdminNameResult> findAdminNamesByKeywordPrefixAndRoleNames(
        Collection<String> roleNames,
        String keywordPrefix,
        Next next
    );
}
