/*
 * Exposes RoleFeature storage to the web module by combining the shared RoleFeatureRepository
 * contract with Long-keyed database repository operations.
 */
package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.RoleFeature;
import org.mideto.ezyplatform.repo.RoleFeatureRepository;

@EzyRepository
public interface WebRoleFeatureRepository
    extends RoleFeatureRepository, EzyDatabaseRepository<Long, RoleFeature> {}
