/*
 * Admin-side storage of admin activity histories keyed by Long ids, with only the generic database
 * repository operations.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.AdminActivityHistory;

@EzyRepository
public interface AdminAdminActivityHistoryRepository
    extends EzyDatabaseRepository<Long, AdminActivityHistory> {}
