/*
 * Registers a socket-side repository that joins the UniqueDataRepository queries with Long-keyed
 * storage of UniqueData entities.
 */
package org.mideto.ezyplatform.socket.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.UniqueData;
import org.mideto.ezyplatform.repo.UniqueDataRepository;

@EzyRepository
public interface SocketUniqueDataRepository
    extends UniqueDataRepository, EzyDatabaseRepository<Long, UniqueData> {}
