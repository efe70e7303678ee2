/*
 * Combines the shared user keyword queries with the generic Long-keyed database repository for
 * UserKeyword entities.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.UserKeyword;
import org.mideto.ezyplatform.repo.UserKeywordRepository;

@EzyRepository
public interface AdminUserKeywordRepository
    extends UserKeywordRepository, EzyDatabaseRepository<Long, UserKeyword> {}
