/*
 * Combines the shared user role name repository contract with an EzyData database repository of
 * UserRoleName entities keyed by Long ids.
 */
package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.UserRoleName;
import org.mideto.ezyplatform.repo.UserRoleNameRepository;

@EzyRepository
public interface WebUserRoleNameRepository
    extends UserRoleNameRepository, EzyDatabaseRepository<Long, UserRoleName> {}
