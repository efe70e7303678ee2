/*
 * Joins the shared Letter queries with generic storage operations on Letter rows keyed by Long
 * ids.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import java.util.Collection;
import java.util.List;

import org.mideto.ezyplatform.entity.Letter;
import org.mideto.ezyplatform.repo.LetterRepository;

@EzyRepository
public interface AdminLetterRepository
    extends LetterRepository, EzyDatabaseRepository<Long, Letter> {

    /**
     * Letters whose ids are in the collection, so several letters load in one call.
     */
    List<Letter> findByIdIn(Collection<Long> ids);
}
