/*
 * Combines the shared user meta queries with the generic Long-keyed database repository for
 * UserMeta entities.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.UserMeta;
import org.mideto.ezyplatform.repo.UserMetaRepository;

@EzyRepository
public interface AdminUserMetaRepository
    extends UserMetaRepository, EzyDatabaseRepository<Long, UserMeta> {}
