/*
 * Joins the shared DataRecordCount queries with generic storage operations on DataRecordCount rows
 * keyed by Long ids, as an admin repository.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.DataRecordCount;
import org.mideto.ezyplatform.repo.DataRecordCountRepository;

@EzyRepository
public interface AdminDataRecordCountRepository
    extends DataRecordCountRepository, EzyDatabaseRepository<Long, DataRecordCount> {}
