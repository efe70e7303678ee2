package org.mideto.ezyplatform.socket.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.AdminAccessToken;
import org.mideto.ezyplatform.repo.AdminAccessTokenRepository;

/**
 * Registered as a repository so the socket module gets one. It joins the shared AdminAccessToken
 * queries with Long-keyed storage.
 */
@EzyRepository
public interface SocketAdminAccessTokenRepository
    extends AdminAccessTokenRepository, EzyDatabaseRepository<Long, AdminAccessToken> {}
