/*
 * Joins the shared DataMapping queries with generic storage operations on DataMapping rows keyed
 * by Long ids, as an admin repository.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.DataMapping;
import org.mideto.ezyplatform.repo.DataMappingRepository;

@EzyRepository
public interface AdminDataMappingRepository
    extends DataMappingRepository, EzyDatabaseRepository<Long, DataMapping> {}
