/*
 * Combines the shared user role queries with the generic Long-keyed repository and adds a lookup
 * across many users at once.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import java.util.Collection;
import java.util.List;

import org.mideto.ezyplatform.entity.UserRole;
import org.mideto.ezyplatform.repo.UserRoleRepository;

@EzyRepository
public interface AdminUserRoleRepository
    extends UserRoleRepository, EzyDatabaseRepository<Long, UserRole> {

    /**
     * Returns the role's assignments for any user id in the collection, in one query rather than
     * one per user.
     */
    List<UserRole> findByRoleIdAndUserIdIn(long roleId, Collection<Long> userId);
}
