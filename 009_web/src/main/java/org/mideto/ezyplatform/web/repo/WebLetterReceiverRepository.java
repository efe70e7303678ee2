/*
 * Adds two recipient-scoped LetterReceiver lookups for the web module on top of the shared
 * contract and Long-keyed repository operations.
 */
package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyQuery;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.LetterReceiver;
import org.mideto.ezyplatform.repo.LetterReceiverRepository;

@EzyRepository
public interface WebLetterReceiverRepository
    extends LetterReceiverRepository, EzyDatabaseRepository<Long, LetterReceiver> {

    /**
     * Fetches the receiver row that pairs one letter with one recipient user; unlike the count
     * below, it carries no query annotation.
     */
    LetterReceiver findByLetterIdAndToUserId(
        long letterId,
        long toUserId
    );

    /**
     * Counts a user's unread letters: ?0 binds toUserId, and only rows whose readAt is NULL are
     * counted, so three rows with one read give 2.
     */
    @EzyQuery("SELECT count(*) FROM LetterReceiver e" +
        " WHERE e.toUserId = ?0 AND e.readAt is NULL")
    long countUnreadLettersByToUserId(
        long toUserId
    );
}
