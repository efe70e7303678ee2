package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyQuery;

import org.mideto.ezyplatform.entity.Setting;
import org.mideto.ezyplatform.result.UpdatedAtValueResult;

public interface SettingRepository extends EzyDatabaseRepository<Long, Setting> {

    /**
     * Only the update time of the named setting, so that watching it does not read its value;
     * null when there is no such setting.
     */
    @EzyQuery("SELECT e.updatedAt FROM Setting e WHERE e.name = ?0")
    UpdatedAtValueResult findUpdatedAtByName(String name);
}
