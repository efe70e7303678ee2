/*
 * Generic Long-keyed storage of Link rows, with no added queries.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import org.mideto.ezyplatform.entity.Link;

public interface LinkRepository extends EzyDatabaseRepository<Long, Link> {}
