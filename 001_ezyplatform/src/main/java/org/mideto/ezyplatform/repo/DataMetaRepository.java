/*
 * Reads the meta rows of one data record under one key, a page at a time.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyQuery;
import com.tvd12.ezyfox.util.Next;

import java.util.List;

import org.mideto.ezyplatform.entity.DataMeta;

public interface DataMetaRepository extends EzyDatabaseRepository<Long, DataMeta> {

    /**
     * The data type, data id and meta key together pick the rows, and descending id order puts the
     * highest id first on the first page.
     */
    @EzyQuery(
        "SELECT e FROM DataMeta e"
            + " WHERE e.dataType = ?0 AND e.dataId = ?1 AND e.metaKey = ?2 ORDER BY e.id DESC"
    )
    List<DataMeta> findByDataTypeAndDataIdAndMetaKeyOrderByIdDesc(
        String dataType,
        long dataId,
        String metaKey,
        Next next
    );
}
