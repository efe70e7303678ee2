package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import org.mideto.ezyplatform.entity.DataIndex;

public interface DataIndexRepository extends EzyDatabaseRepository<Long, DataIndex> {}
