/*
 * Combines the shared unique data queries with the generic Long-keyed database repository for
 * UniqueData entities.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.UniqueData;
import org.mideto.ezyplatform.repo.UniqueDataRepository;

@EzyRepository
public interface AdminUniqueDataRepository
    extends UniqueDataRepository, EzyDatabaseRepository<Long, UniqueData> {}
