/*
 * Registers a socket-side repository that joins the DataI18nRepository queries with Long-keyed
 * storage of DataI18n entities.
 */
package org.mideto.ezyplatform.socket.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.DataI18n;
import org.mideto.ezyplatform.repo.DataI18nRepository;

@EzyRepository
public interface SocketDataI18nRepository
    extends DataI18nRepository, EzyDatabaseRepository<Long, DataI18n> {}
