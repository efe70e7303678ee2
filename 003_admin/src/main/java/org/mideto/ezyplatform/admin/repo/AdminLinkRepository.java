/*
 * Joins the shared Link queries with generic storage operations on Link rows keyed by Long ids.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.Link;
import org.mideto.ezyplatform.repo.LinkRepository;

@EzyRepository
public interface AdminLinkRepository
    extends LinkRepository, EzyDatabaseRepository<Long, Link> {

    /**
     * True when a Link has both this link type and this URI.
     */
    boolean existsByLinkTypeAndLinkUri(String linkType, String linkUri);
}
