/*
 * Registers a socket-side repository that joins the UserAccessTokenRepository queries with
 * Long-keyed storage of UserAccessToken entities.
 */
package org.mideto.ezyplatform.socket.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.UserAccessToken;
import org.mideto.ezyplatform.repo.UserAccessTokenRepository;

@EzyRepository
public interface SocketUserAccessTokenRepository
    extends UserAccessTokenRepository, EzyDatabaseRepository<Long, UserAccessToken> {}
