/*
 * Socket-module repository for UserRoleName entities with Long keys, joining the shared role-name
 * queries to generic database operations.
 */
package org.mideto.ezyplatform.socket.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.UserRoleName;
import org.mideto.ezyplatform.repo.UserRoleNameRepository;

@EzyRepository
public interface SocketUserRoleNameRepository
    extends UserRoleNameRepository, EzyDatabaseRepository<Long, UserRoleName> {
}
