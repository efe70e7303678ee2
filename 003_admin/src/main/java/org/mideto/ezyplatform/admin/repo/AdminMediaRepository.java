/*
 * Joins the shared Media queries with generic storage operations on Media rows keyed by Long ids,
 * as an admin repository.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.Media;
import org.mideto.ezyplatform.repo.MediaRepository;

@EzyRepository
public interface AdminMediaRepository
    extends MediaRepository, EzyDatabaseRepository<Long, Media> {}
