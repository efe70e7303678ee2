/*
 * Exposes UniqueData storage to the web module by combining the shared UniqueDataRepository
 * contract with Long-keyed database repository operations.
 */
package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.UniqueData;
import org.mideto.ezyplatform.repo.UniqueDataRepository;

@EzyRepository
public interface WebUniqueDataRepository
    extends UniqueDataRepository, EzyDatabaseRepository<Long, UniqueData> {}
