/*
 * Gives the socket module a UserKeyword repository that joins the shared UserKeyword queries with
 * generic storage keyed by Long ids.
 */
package org.mideto.ezyplatform.socket.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.UserKeyword;
import org.mideto.ezyplatform.repo.UserKeywordRepository;

@EzyRepository
public interface SocketUserKeywordRepository
    extends UserKeywordRepository, EzyDatabaseRepository<Long, UserKeyword> {
}
