/*
 * Registers a socket-side repository that joins the AdminMetaRepository queries with Long-keyed
 * storage of AdminMeta entities.
 */
package org.mideto.ezyplatform.socket.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.AdminMeta;
import org.mideto.ezyplatform.repo.AdminMetaRepository;

@EzyRepository
public interface SocketAdminMetaRepository
    extends AdminMetaRepository, EzyDatabaseRepository<Long, AdminMeta> {}
