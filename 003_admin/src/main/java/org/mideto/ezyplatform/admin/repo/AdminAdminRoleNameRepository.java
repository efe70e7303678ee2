package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyQuery;
import com.tvd12.ezyfox.database.annotation.EzyRepository;
import com.tvd12.ezyfox.util.Next;

import java.time.LocalDateTime;
import java.util.List;

import org.mideto.ezyplatform.entity.AdminRoleName;
import org.mideto.ezyplatform.model.IncreaseDataRecordCountModel;
import org.mideto.ezyplatform.repo.AdminRoleNameRepository;
import org.mideto.ezyplatform.result.UpdatedAtValueResult;

/**
 * Combines the shared AdminRoleName queries with generic storage operations keyed by Long ids.
 */
@EzyRepository
public interface AdminAdminRoleNameRepository
    extends AdminRoleNameRepository, EzyDatabaseRepository<Long, AdminRoleName> {

    long countByPriorityGte(int priority);

    /**
     * Keyset paging on (updatedAt, id), the id breaking ties between equal timestamps.
     */
    @EzyQuery("SELECT e FROM AdminRoleName e "
        + "WHERE e.updatedAt > ?0 OR "
        + "(e.updatedAt = ?0 AND e.id > ?1) "
        + "ORDER BY e.updatedAt ASC, e.id ASC")
    List<AdminRoleName> findAdminRoleNamesByUpdatedAtAndIdPaginationAsc(
        LocalDateTime updatedAt,
        long id,
        Next next
    );

    @EzyQuery("SELECT e.updatedAt FROM AdminRoleName e ORDER BY e.updatedAt ASC")
    UpdatedAtValueResult findFirstUpdatedAt();

    /**
     * How many role names have an id above lastRecordId, and the largest such id.
     */
    @EzyQuery("SELECT COUNT(e.id), MAX(e.id) FROM AdminRoleName e WHERE e.id > ?0")
    IncreaseDataRecordCountModel countAdminRoleNamesAfterId(long lastRecordId);
}
