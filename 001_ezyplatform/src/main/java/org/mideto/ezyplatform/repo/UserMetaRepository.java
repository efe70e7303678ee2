/*
 * Repository of UserMeta rows by Long id; only inherited operations.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import org.mideto.ezyplatform.entity.UserMeta;

public interface UserMetaRepository extends EzyDatabaseRepository<Long, UserMeta> {}
