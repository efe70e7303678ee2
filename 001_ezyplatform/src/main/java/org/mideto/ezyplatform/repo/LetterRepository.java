/*
 * Generic Long-keyed storage of Letter rows, with no added queries.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import org.mideto.ezyplatform.entity.Letter;

public interface LetterRepository extends EzyDatabaseRepository<Long, Letter> {}
