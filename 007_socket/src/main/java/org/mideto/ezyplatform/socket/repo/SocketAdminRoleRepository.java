/*
 * Registers a socket-side repository that joins the AdminRoleRepository queries with Long-keyed
 * storage of AdminRole entities.
 */
package org.mideto.ezyplatform.socket.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.AdminRole;
import org.mideto.ezyplatform.repo.AdminRoleRepository;

@EzyRepository
public interface SocketAdminRoleRepository
    extends AdminRoleRepository, EzyDatabaseRepository<Long, AdminRole> {}
