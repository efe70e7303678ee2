/*
 * Adds user queries to the shared user queries: id-cursor pages in both directions and update-time
 * cursor pages. Each list query takes a Next that limits the batch.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyQuery;
import com.tvd12.ezyfox.database.annotation.EzyRepository;
import com.tvd12.ezyfox.util.Next;

import java.time.LocalDateTime;
import java.util.List;

import org.mideto.ezyplatform.entity.User;
import org.mideto.ezyplatform.repo.UserRepository;
import org.mideto.ezyplatform.result.UpdatedAtValueResult;

@EzyRepository
public interface AdminUserRepository
    extends UserRepository, EzyDatabaseRepository<Long, User> {

    /**
     * Newest users first, ordered by id descending.
     */
    @EzyQuery("SELECT e FROM User e ORDER BY e.id DESC")
    List<User> findLasts(Next next);

    /**
     * Forward page: pass the last id seen to get the users after it in ascending order.
     */
    @EzyQuery("SELECT e FROM User e WHERE e.id > ?0 ORDER BY e.id ASC")
    List<User> findByIdGt(long id, Next next);
    
    /**
     * Oldest users first, ordered by id ascending.
     */
    @EzyQuery("SELECT e FROM User e ORDER BY e.id asc")
    List<User> findFirsts(Next next);

    /**
     * Backward page: users with ids below the cursor, nearest first.
     */
    @EzyQuery("SELECT e FROM User e WHERE e.id < ?0 ORDER BY e.id DESC")
    List<User> findByIdLt(long id, Next next);

    /**
     * Cursor on the (updatedAt, id) pair, for example after (t, 7) it returns rows at t with id 8
     * or more, then later times; the id tie-break stops rows sharing a timestamp from being
     * skipped or repeated.
     */
    @EzyQuery("SELECT e FROM User e "
        + "WHERE e.updatedAt > ?0 OR "
        + "(e.updatedAt = ?0 AND e.id > ?1)"
        + "ORDER BY e.updatedAt ASC, e.id ASC")
    List<User> findUsersByUpdatedAtAndIdPaginationAsc(
        LocalDateTime updatedAt,
        long id,
        Next next
    );

    /**
     * The same (updatedAt, id) cursor, limited to users whose status is ACTIVATED.
     */
    @EzyQuery("SELECT e FROM User e "
        + "WHERE e.status = 'ACTIVATED' AND (e.updatedAt > ?0 OR "
        + "(e.updatedAt = ?0 AND e.id > ?1))"
        + "ORDER BY e.updatedAt ASC, e.id ASC")
    List<User> findActivatedUsersByUpdatedAtAndIdPaginationAsc(
        LocalDateTime updatedAt,
        long id,
        Next next
    );

    /**
     * Orders every updatedAt ascending, so the first row holds the earliest update time.
     */
    @EzyQuery("SELECT e.updatedAt FROM User e ORDER BY e.updatedAt ASC")
    UpdatedAtValueResult findFirstUpdatedAt();
}
