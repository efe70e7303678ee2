/*
 * Stores DataIndex rows and removes the rows of one data type for a batch of data ids.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import java.util.Collection;

import org.mideto.ezyplatform.entity.DataIndex;

public interface DataIndexRepository extends EzyDatabaseRepository<Long, DataIndex> {

    /**
     * Returns how many rows were deleted.
     */
    int deleteByDataTypeAndDataIdIn(String dataType, Collection<Long> dataIds);
}
