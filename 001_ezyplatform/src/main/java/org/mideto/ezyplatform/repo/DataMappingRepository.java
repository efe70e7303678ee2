/*
 * Generic Long-keyed storage of DataMapping rows, declaring no queries of its own.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import org.mideto.ezyplatform.entity.DataMapping;

public interface DataMappingRepository extends EzyDatabaseRepository<Long, DataMapping> {}
