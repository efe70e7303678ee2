/*
 * Joins the shared DataMeta queries with generic storage operations on DataMeta rows keyed by Long
 * ids, as an admin repository.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.DataMeta;
import org.mideto.ezyplatform.repo.DataMetaRepository;

@EzyRepository
public interface AdminDataMetaRepository
    extends DataMetaRepository, EzyDatabaseRepository<Long, DataMeta> {}
