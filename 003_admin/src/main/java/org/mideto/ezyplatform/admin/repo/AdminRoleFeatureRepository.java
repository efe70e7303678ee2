/*
 * Combines the shared role feature queries with the generic Long-keyed database repository for
 * RoleFeature entities.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.RoleFeature;
import org.mideto.ezyplatform.repo.RoleFeatureRepository;

@EzyRepository
public interface AdminRoleFeatureRepository
    extends RoleFeatureRepository, EzyDatabaseRepository<Long, RoleFeature> {}
