package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import org.mideto.ezyplatform.entity.AdminMeta;

public interface AdminMetaRepository extends EzyDatabaseRepository<Long, AdminMeta> {}
