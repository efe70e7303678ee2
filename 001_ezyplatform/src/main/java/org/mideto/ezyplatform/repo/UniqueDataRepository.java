/*
 * Repository of UniqueData rows by Long id; only inherited operations.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import org.mideto.ezyplatform.entity.UniqueData;

public interface UniqueDataRepository extends EzyDatabaseRepository<Long, UniqueData> {}
