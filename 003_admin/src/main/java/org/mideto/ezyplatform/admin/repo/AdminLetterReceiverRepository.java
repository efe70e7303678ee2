package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyQuery;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import java.util.Collection;
import java.util.List;

import org.mideto.ezyplatform.entity.LetterReceiver;
import org.mideto.ezyplatform.repo.LetterReceiverRepository;

/**
 * Adds the LetterReceiver queries by admin to the shared ones and the Long-keyed storage.
 */
@EzyRepository
public interface AdminLetterReceiverRepository
    extends LetterReceiverRepository, EzyDatabaseRepository<Long, LetterReceiver> {

    LetterReceiver findByLetterIdAndToAdminId(long letterId, long toAdminId);

    List<LetterReceiver> findByToAdminIdAndLetterIdIn(
        long toAdminId,
        Collection<Long> letterIds
    );

    /**
     * Only rows whose readAt is null count as unread.
     */
    @EzyQuery("SELECT count(*) FROM LetterReceiver e" +
        " WHERE e.toAdminId = ?0 AND e.readAt is NULL")
    long countUnreadLettersByToAdminId(long toAdminId);
}
