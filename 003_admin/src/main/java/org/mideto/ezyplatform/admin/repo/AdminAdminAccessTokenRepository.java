package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.AdminAccessToken;
import org.mideto.ezyplatform.repo.AdminAccessTokenRepository;

/**
 * Registered as a repository so the admin module gets one. It joins the shared AdminAccessToken
 * queries with Long-keyed storage.
 */
@EzyRepository
public interface AdminAdminAccessTokenRepository
    extends AdminAccessTokenRepository, EzyDatabaseRepository<Long, AdminAccessToken> {}
