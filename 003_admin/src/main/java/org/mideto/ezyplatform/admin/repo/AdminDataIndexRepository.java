/*
 * Joins the shared DataIndex queries with generic storage operations on DataIndex rows keyed by
 * Long ids, as an admin repository.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.DataIndex;
import org.mideto.ezyplatform.repo.DataIndexRepository;

@EzyRepository
public interface AdminDataIndexRepository
    extends DataIndexRepository, EzyDatabaseRepository<Long, DataIndex> {}
