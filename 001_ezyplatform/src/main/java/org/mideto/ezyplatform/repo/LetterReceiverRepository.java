/*
 * Stores the per-user receiver rows of letters and fetches one user's rows for a whole batch of
 * letter ids in a single query.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import java.util.Collection;
import java.util.List;

import org.mideto.ezyplatform.entity.LetterReceiver;

public interface LetterReceiverRepository extends EzyDatabaseRepository<Long, LetterReceiver> {

    /**
     * The user's receiver rows of the given letters.
     */
    List<LetterReceiver> findByToUserIdAndLetterIdIn(long toUserId, Collection<Long> letterIds);
}
