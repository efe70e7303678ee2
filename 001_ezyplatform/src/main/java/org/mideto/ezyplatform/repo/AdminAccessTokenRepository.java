package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import org.mideto.ezyplatform.entity.AdminAccessToken;

public interface AdminAccessTokenRepository extends EzyDatabaseRepository<Long, AdminAccessToken> {}
