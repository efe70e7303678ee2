/*
 * Combines the shared user repository contract with an EzyData database repository of User
 * entities keyed by Long ids.
 */
package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.User;
import org.mideto.ezyplatform.repo.UserRepository;

@EzyRepository
public interface WebUserRepository
    extends UserRepository, EzyDatabaseRepository<Long, User> {}
