/*
 * Combines the shared user role repository contract with an EzyData database repository of
 * UserRole entities keyed by Long ids.
 */
package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.UserRole;
import org.mideto.ezyplatform.repo.UserRoleRepository;

@EzyRepository
public interface WebUserRoleRepository
    extends UserRoleRepository, EzyDatabaseRepository<Long, UserRole> {}
