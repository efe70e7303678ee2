/*
 * Reads an admin's meta rows under one key a page at a time, oldest or newest first by id, and the
 * rows of one key for many admins at once.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyQuery;
import com.tvd12.ezyfox.util.Next;

import java.util.Collection;
import java.util.List;

import org.mideto.ezyplatform.entity.AdminMeta;

public interface AdminMetaRepository extends EzyDatabaseRepository<Long, AdminMeta> {

    @EzyQuery(
        "SELECT e FROM AdminMeta e WHERE e.adminId = ?0 AND e.metaKey = ?1 ORDER BY e.id ASC"
    )
    List<AdminMeta> findByAdminIdAndMetaKeyOrderByIdAsc(long adminId, String metaKey, Next next);

    @EzyQuery(
        "SELECT e FROM AdminMeta e WHERE e.adminId = ?0 AND e.metaKey = ?1 ORDER BY e.id DESC"
    )
    List<AdminMeta> findByAdminIdAndMetaKeyOrderByIdDesc(long adminId, String metaKey, Next next);

    /**
     * Takes no Next, so every matching row of all the given admins comes back in one list, ordered
     * by row id rather than grouped by admin.
     */
    @EzyQuery(
        "SELECT e FROM AdminMeta e WHERE e.adminId IN ?0 AND e.metaKey = ?1 ORDER BY e.id ASC"
    )
    List<AdminMeta> findByAdminIdInAndMetaKeyOrderByIdAsc(
        Collection<Long> adminIds,
        String metaKey
    );
}
