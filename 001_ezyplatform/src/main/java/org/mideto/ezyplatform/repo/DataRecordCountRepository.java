package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyQuery;

import org.mideto.ezyplatform.entity.DataRecordCount;
import org.mideto.ezyplatform.result.IdResult;

public interface DataRecordCountRepository extends EzyDatabaseRepository<Long, DataRecordCount> {

    DataRecordCount findByDataType(String dataType);

    /**
     * The last counted record id of the data type as the row's id; null when it has no row.
     */
    @EzyQuery("SELECT e.lastRecordId AS id FROM DataRecordCount e WHERE e.dataType = ?0")
    IdResult findLastRecordIdByDataType(String dataType);
}
