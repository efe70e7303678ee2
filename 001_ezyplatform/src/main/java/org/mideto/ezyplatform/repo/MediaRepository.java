/*
 * Stores Media rows and loads several of them by id in one call.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import java.util.Collection;
import java.util.List;

import org.mideto.ezyplatform.entity.Media;

public interface MediaRepository extends EzyDatabaseRepository<Long, Media> {

    /**
     * Ids that have no row are simply absent from the list.
     */
    List<Media> findByIdIn(Collection<Long> ids);
}
