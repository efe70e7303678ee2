/*
 * Adds one cursor-paged query over settings to the shared setting queries and the generic
 * Long-keyed repository.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyQuery;
import com.tvd12.ezyfox.database.annotation.EzyRepository;
import com.tvd12.ezyfox.util.Next;

import java.util.List;

import org.mideto.ezyplatform.entity.Setting;
import org.mideto.ezyplatform.repo.SettingRepository;

@EzyRepository
public interface AdminSettingRepository
    extends SettingRepository, EzyDatabaseRepository<Long, Setting> {

    /**
     * Keyset paging: pass an id below every stored id for the first batch, then the largest id
     * from the previous batch; Next caps the batch size.
     */
    @EzyQuery("SELECT e FROM Setting e WHERE e.dataType = ?0 AND e.id > ?1 ORDER BY e.id ASC")
    List<Setting> findByDataTypeAndIdGtOrderByIdAsc(String dataType, long id, Next next);
}
