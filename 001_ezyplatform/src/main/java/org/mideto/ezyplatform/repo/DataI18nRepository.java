/*
 * Generic Long-keyed storage of DataI18n rows, with no added queries.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import org.mideto.ezyplatform.entity.DataI18n;

public interface DataI18nRepository extends EzyDatabaseRepository<Long, DataI18n> {}
