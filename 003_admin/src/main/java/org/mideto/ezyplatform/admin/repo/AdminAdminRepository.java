package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.Admin;
import org.mideto.ezyplatform.repo.AdminRepository;

/**
 * Combines the shared Admin queries with generic storage operations keyed by Long ids.
 */
@EzyRepository
public interface AdminAdminRepository
    extends AdminRepository, EzyDatabaseRepository<Long, Admin> {}
