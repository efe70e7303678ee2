/*
 * Socket-module repository for User entities keyed by Long, combining the shared User queries with
 * generic database operations.
 */
package org.mideto.ezyplatform.socket.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.User;
import org.mideto.ezyplatform.repo.UserRepository;

@EzyRepository
public interface SocketUserRepository extends UserRepository, EzyDatabaseRepository<Long, User> {
}
