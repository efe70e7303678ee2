package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import org.mideto.ezyplatform.entity.DataMeta;

public interface DataMetaRepository extends EzyDatabaseRepository<Long, DataMeta> {}
