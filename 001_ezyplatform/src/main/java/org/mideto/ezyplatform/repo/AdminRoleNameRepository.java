package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import org.mideto.ezyplatform.entity.AdminRoleName;

public interface AdminRoleNameRepository extends EzyDatabaseRepository<Long, AdminRoleName> {}
