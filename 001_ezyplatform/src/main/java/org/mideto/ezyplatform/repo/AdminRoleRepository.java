/*
 * Generic Long-keyed storage of admin-to-role links, with no custom queries.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import org.mideto.ezyplatform.entity.AdminRole;

public interface AdminRoleRepository extends EzyDatabaseRepository<Long, AdminRole> {}
