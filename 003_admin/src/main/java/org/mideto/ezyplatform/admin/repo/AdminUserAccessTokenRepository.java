/*
 * Combines the shared access token queries with the generic Long-keyed database repository for
 * UserAccessToken entities.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.UserAccessToken;
import org.mideto.ezyplatform.repo.UserAccessTokenRepository;

@EzyRepository
public interface AdminUserAccessTokenRepository
    extends UserAccessTokenRepository, EzyDatabaseRepository<Long, UserAccessToken> {}
