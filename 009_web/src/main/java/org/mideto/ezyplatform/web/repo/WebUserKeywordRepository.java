/*
 * Combines the shared user keyword repository contract with an EzyData database repository of
 * UserKeyword entities keyed by Long ids.
 */
package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.UserKeyword;
import org.mideto.ezyplatform.repo.UserKeywordRepository;

@EzyRepository
public interface WebUserKeywordRepository
    extends UserKeywordRepository, EzyDatabaseRepository<Long, UserKeyword> {
}
