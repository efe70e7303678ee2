/*
 * Socket-module repository for UserRole entities with Long keys, adding generic database
 * operations to the shared UserRole queries.
 */
package org.mideto.ezyplatform.socket.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.UserRole;
import org.mideto.ezyplatform.repo.UserRoleRepository;

@EzyRepository
public interface SocketUserRoleRepository
    extends UserRoleRepository, EzyDatabaseRepository<Long, UserRole> {
}
