/*
 * Combines the shared user role name queries with the generic Long-keyed database repository for
 * UserRoleName entities.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.UserRoleName;
import org.mideto.ezyplatform.repo.UserRoleNameRepository;

@EzyRepository
public interface AdminUserRoleNameRepository
    extends UserRoleNameRepository, EzyDatabaseRepository<Long, UserRoleName> {}
