package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import java.util.List;

import org.mideto.ezyplatform.entity.RoleFeature;

/**
 * The id type is Long to match the module repositories; the rows are keyed by RoleFeatureId,
 * which findById and deleteByIds accept too.
 */
public interface RoleFeatureRepository extends EzyDatabaseRepository<Long, RoleFeature> {

    /**
     * Every grant of the role on the target (a TargetType name).
     */
    List<RoleFeature> findByRoleIdAndTarget(long roleId, String target);
}
