/*
 * Socket-module repository for UserMeta entities keyed by Long, merging the shared UserMeta
 * queries with the generic database repository operations.
 */
package org.mideto.ezyplatform.socket.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.UserMeta;
import org.mideto.ezyplatform.repo.UserMetaRepository;

@EzyRepository
public interface SocketUserMetaRepository extends UserMetaRepository, EzyDatabaseRepository<Long, UserMeta> {
}
