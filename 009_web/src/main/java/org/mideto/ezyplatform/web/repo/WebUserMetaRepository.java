/*
 * Combines the shared user meta repository contract with an EzyData database repository of
 * UserMeta entities keyed by Long ids.
 */
package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.UserMeta;
import org.mideto.ezyplatform.repo.UserMetaRepository;

@EzyRepository
public interface WebUserMetaRepository
    extends UserMetaRepository, EzyDatabaseRepository<Long, UserMeta> {}
