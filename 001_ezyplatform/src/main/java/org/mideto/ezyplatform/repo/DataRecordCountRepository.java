package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import org.mideto.ezyplatform.entity.DataRecordCount;

public interface DataRecordCountRepository extends EzyDatabaseRepository<Long, DataRecordCount> {}
